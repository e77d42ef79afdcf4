/*
 * Stand-in for the Google Maps SDK's PolygonOptions, which no registry here serves.
 */
package com.google.android.gms.maps.model

import android.graphics.Color

/**
 * Polygon reads these internal fields; unlike the SDK's PolygonOptions, this offers no public
 * getters such as getPoints.
 */
class PolygonOptions {
    internal val points = mutableListOf<LatLng>()
    internal var fillColor = Color.TRANSPARENT
    internal var strokeColor = Color.BLACK
    internal var strokeWidth = 10f
    internal var zIndex = 0f
    internal var visible = true

    fun add(vararg points: LatLng) = apply { this.points.addAll(points) }
    fun addAll(points: Iterable<LatLng>) = apply { this.points.addAll(points) }
    fun fillColor(color: Int) = apply { fillColor = color }
    fun strokeColor(color: Int) = apply { strokeColor = color }
    fun strokeWidth(width: Float) = apply { strokeWidth = width }
    fun zIndex(zIndex: Float) = apply { this.zIndex = zIndex }
    fun visible(visible: Boolean) = apply { this.visible = visible }
}
