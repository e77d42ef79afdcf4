/*
 * Stand-in for the Google Maps SDK's Polygon, which no registry here serves. The map fills it and
 * draws its outline.
 */
package com.google.android.gms.maps.model

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.redrawing

class Polygon internal constructor(private val map: GoogleMap, options: PolygonOptions) {
    val id = map.nextId("pg")
    var points: List<LatLng> = options.points.toList()
        set(value) {
            field = value.toList()
            map.changed()
        }
    var fillColor by map.redrawing(options.fillColor)
    var strokeColor by map.redrawing(options.strokeColor)
    var strokeWidth by map.redrawing(options.strokeWidth)
    var zIndex by map.redrawing(options.zIndex)
    var isVisible by map.redrawing(options.visible)
    var tag: Any? = null

    fun remove() = map.remove(this)
}
