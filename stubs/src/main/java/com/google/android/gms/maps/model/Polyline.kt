/*
 * Stand-in for the Google Maps SDK's Polyline, which no registry here serves. The map draws it as a
 * line of the given width in screen pixels.
 */
package com.google.android.gms.maps.model

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.redrawing

class Polyline internal constructor(private val map: GoogleMap, options: PolylineOptions) {
    val id = map.nextId("pl")
    var points: List<LatLng> = options.points.toList()
        set(value) {
            field = value.toList()
            map.changed()
        }
    var color by map.redrawing(options.color)
    var width by map.redrawing(options.width)
    var zIndex by map.redrawing(options.zIndex)
    var isVisible by map.redrawing(options.visible)
    var tag: Any? = null

    fun remove() = map.remove(this)
}
