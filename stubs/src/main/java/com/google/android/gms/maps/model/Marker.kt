/*
 * Stand-in for the Google Maps SDK's Marker, which no registry here serves. The map draws it at its
 * position, its image's anchor point on it; a tap on it calls the map's marker listener.
 */
package com.google.android.gms.maps.model

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.redrawing

class Marker internal constructor(private val map: GoogleMap, options: MarkerOptions) {
    val id = map.nextId("m")
    var position by map.redrawing(requireNotNull(options.position) { "no position" })
    var title: String? = options.title
    var snippet: String? = options.snippet
    var tag: Any? = null
    var isVisible by map.redrawing(options.visible)
    var zIndex by map.redrawing(options.zIndex)
    internal var icon = options.icon
    internal val anchorU = options.anchorU
    internal val anchorV = options.anchorV

    val isInfoWindowShown get() = map.infoMarker === this

    fun setIcon(icon: BitmapDescriptor?) {
        this.icon = icon
        map.changed()
    }

    fun showInfoWindow() = map.showInfoWindow(this)

    fun hideInfoWindow() {
        if (isInfoWindowShown) map.hideInfoWindow()
    }

    fun remove() = map.remove(this)
}
