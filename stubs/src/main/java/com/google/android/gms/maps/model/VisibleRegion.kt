/*
 * Stand-in for the Google Maps SDK's VisibleRegion (the corners of the map view and their bounds),
 * which no registry here serves.
 */
package com.google.android.gms.maps.model

data class VisibleRegion(
    val nearLeft: LatLng,
    val nearRight: LatLng,
    val farLeft: LatLng,
    val farRight: LatLng,
    val latLngBounds: LatLngBounds
)
