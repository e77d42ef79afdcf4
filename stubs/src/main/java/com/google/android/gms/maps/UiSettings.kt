/*
 * Stand-in for the Google Maps SDK's UiSettings, which no registry here serves. The stand-in's map
 * has no buttons; of the gestures it has only the drag, which isScrollGesturesEnabled switches.
 */
package com.google.android.gms.maps

class UiSettings internal constructor() {
    var isMapToolbarEnabled = true
    var isZoomControlsEnabled = false
    var isMyLocationButtonEnabled = true
    var isCompassEnabled = true
    var isRotateGesturesEnabled = true
    var isScrollGesturesEnabled = true
}
