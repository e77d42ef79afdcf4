/*
 * Converts points between the map library's LatLng, the device's Location and LatLngAlt.
 */
package pl.norririo.treespot.coretreespotbridge.extensions

import android.location.Location
import com.google.android.gms.maps.model.LatLng
import pl.norririo.library.latLngAlt.BaseLatLngAlt
import pl.norririo.library.latLngAlt.LatLngAlt

/**
 * Drops the altitude, which LatLng cannot hold.
 */
fun LatLngAlt.toLatLng() = LatLng(latitude, longitude)

fun LatLng.toLatLngAlt(): LatLngAlt = BaseLatLngAlt(latitude, longitude)

fun Location.toLatLngAlt(): LatLngAlt = BaseLatLngAlt(latitude, longitude, altitude)
