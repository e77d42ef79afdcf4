/*
 * Stand-in for the Google Maps SDK's CameraPosition (where the camera looks: target, zoom, tilt and
 * bearing in degrees clockwise from north), which no registry here serves.
 */
package com.google.android.gms.maps.model

data class CameraPosition(
    val target: LatLng,
    val zoom: Float,
    val tilt: Float,
    val bearing: Float
) {

    class Builder(position: CameraPosition? = null) {
        private var target = position?.target ?: LatLng(0.0, 0.0)
        private var zoom = position?.zoom ?: 0f
        private var tilt = position?.tilt ?: 0f
        private var bearing = position?.bearing ?: 0f

        fun target(target: LatLng) = apply { this.target = target }
        fun zoom(zoom: Float) = apply { this.zoom = zoom }
        fun tilt(tilt: Float) = apply { this.tilt = tilt }
        fun bearing(bearing: Float) = apply { this.bearing = bearing }
        fun build() = CameraPosition(target, zoom, tilt, bearing)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()

        @JvmStatic
        fun builder(position: CameraPosition) = Builder(position)

        @JvmStatic
        fun fromLatLngZoom(target: LatLng, zoom: Float) = CameraPosition(target, zoom, 0f, 0f)
    }
}
