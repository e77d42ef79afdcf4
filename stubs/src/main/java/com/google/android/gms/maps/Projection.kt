/*
 * Stand-in for the Google Maps SDK's Projection (screen pixels of the map view to and from
 * latitude and longitude, for the camera of the moment), which no registry here serves.
 */
package com.google.android.gms.maps

import android.graphics.Point
import android.graphics.PointF
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.VisibleRegion
import kotlin.math.roundToInt

class Projection internal constructor(private val map: GoogleMap) {
    private val bearing get() = map.cameraPosition.bearing

    fun toScreenLocation(location: LatLng): Point {
        val point = map.turn(map.northUp(location), -bearing)
        return Point(point.x.roundToInt(), point.y.roundToInt())
    }

    fun fromScreenLocation(point: Point): LatLng {
        val northUp = map.turn(PointF(point), bearing)
        return map.fromNorthUp(northUp.x, northUp.y)
    }

    val visibleRegion: VisibleRegion
        get() {
            val width = map.viewWidth
            val height = map.viewHeight
            val corners = listOf(Point(0, height), Point(width, height), Point(0, 0), Point(width, 0))
                .map(::fromScreenLocation)
            val bounds = corners.fold(LatLngBounds.builder()) { builder, corner -> builder.include(corner) }.build()
            return VisibleRegion(corners[0], corners[1], corners[2], corners[3], bounds)
        }
}
