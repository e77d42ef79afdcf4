/*
 * Models landmarks of several kinds, each wrapping a LatLngAlt position that the sealed base
 * exposes by delegating the LatLngAlt interface to it, so any landmark can be used directly as a
 * coordinate. Every subclass serializes its position through LatLngAltSerializer.
 */
package pl.norririo.library.navigationEngine.landmark

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.latLngAlt.serializer.LatLngAltSerializer

@Serializable
sealed class Landmark(
    @Serializable(with = LatLngAltSerializer::class) val position: LatLngAlt
) : LatLngAlt by position {

    /**
     * Transient keeps the tag out of serialized output, and because it is declared outside every
     * subclass's primary constructor, it never affects the data classes' equals, hashCode or copy.
     */
    @Transient
    var tag: Any? = null

    @Serializable
    data class Object(val id: Int, val name: String, @Serializable(with = LatLngAltSerializer::class) private val pos: LatLngAlt) : Landmark(pos)
    @Serializable
    data class Cross(@Serializable(with = LatLngAltSerializer::class) private val pos: LatLngAlt, val angle: Double) : Landmark(pos)
    @Serializable
    data class Turn(@Serializable(with = LatLngAltSerializer::class) private val pos: LatLngAlt, val angle: Double) : Landmark(pos)
    @Serializable
    data class Finish(@Serializable(with = LatLngAltSerializer::class) private val pos: LatLngAlt) : Landmark(pos)
    @Serializable
    data class Attraction(val name: String, @Serializable(with = LatLngAltSerializer::class) private val pos: LatLngAlt) : Landmark(pos)
}
