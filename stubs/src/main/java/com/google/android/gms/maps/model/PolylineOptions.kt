/*
 * Stand-in for the Google Maps SDK's PolylineOptions, which no registry here serves.
 */
package com.google.android.gms.maps.model

import android.graphics.Color

/**
 * Polyline reads these internal fields; the SDK's class also offers public getters such as
 * getPoints.
 */
class PolylineOptions {
    internal val points = mutableListOf<LatLng>()
    internal var color = Color.BLACK
    internal var width = 10f
    internal var zIndex = 0f
    internal var visible = true

    fun add(vararg points: LatLng) = apply { this.points.addAll(points) }
    fun addAll(points: Iterable<LatLng>) = apply { this.points.addAll(points) }
    fun color(color: Int) = apply { this.color = color }
    fun width(width: Float) = apply { this.width = width }
    fun zIndex(zIndex: Float) = apply { this.zIndex = zIndex }
    fun visible(visible: Boolean) = apply { this.visible = visible }
}
