/*
 * Stores a LatLngAlt in a Bundle as one double array and reads it back.
 */
package pl.norririo.treespot.coretreespotbridge.extensions

import android.os.Bundle
import pl.norririo.library.latLngAlt.BaseLatLngAlt
import pl.norririo.library.latLngAlt.LatLngAlt

/**
 * One fixed key, so a bundle holds at most one position this way.
 */
private const val LAT_LNG_ALT_KEY = "lat_lng_alt"

fun Bundle.putLatLngAlt(latLngAlt: LatLngAlt): Bundle = apply {
    // The order is latitude, longitude, altitude; getLatLngAlt reads indexes 0 to 2 in that order.
    putDoubleArray(LAT_LNG_ALT_KEY, doubleArrayOf(latLngAlt.latitude, latLngAlt.longitude, latLngAlt.altitude))
}

/**
 * Returns null when the key is absent.
 */
fun Bundle.getLatLngAlt(): LatLngAlt? = getDoubleArray(LAT_LNG_ALT_KEY)?.let { BaseLatLngAlt(it[0], it[1], it[2]) }
