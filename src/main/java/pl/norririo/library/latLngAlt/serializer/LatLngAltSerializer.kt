/*
 * Serializes any LatLngAlt as a structure of three double elements at indices 0, 1 and 2:
 * latitude, longitude and altitude. serialize writes them in that order. deserialize reads them in
 * whatever order the decoder reports until DECODE_DONE.
 */
package pl.norririo.library.latLngAlt.serializer

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import pl.norririo.library.latLngAlt.BaseLatLngAlt
import pl.norririo.library.latLngAlt.LatLngAlt

/**
 * Writes latitude, longitude and altitude; reads them back as a BaseLatLngAlt.
 */
object LatLngAltSerializer : KSerializer<LatLngAlt> {
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("LatLngAlt") {
        element<Double>("latitude")
        element<Double>("longitude")
        element<Double>("altitude")
    }

    override fun serialize(encoder: Encoder, value: LatLngAlt) = encoder.encodeStructure(descriptor) {
        encodeDoubleElement(descriptor, 0, value.latitude)
        encodeDoubleElement(descriptor, 1, value.longitude)
        encodeDoubleElement(descriptor, 2, value.altitude)
    }

    override fun deserialize(decoder: Decoder): LatLngAlt = decoder.decodeStructure(descriptor) {
        // An element missing from the input stays 0.0, so a position stored without altitude reads
        // back at altitude zero.
        val values = DoubleArray(3)
        while (true) {
            // Each reported index picks its own array slot, so the order of fields in the input
            // does not matter.
            when (val index = decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break
                else -> values[index] = decodeDoubleElement(descriptor, index)
            }
        }
        BaseLatLngAlt(values[0], values[1], values[2])
    }
}
