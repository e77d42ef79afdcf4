package pl.norririo.map_engine.cameraUpdate

import pl.norririo.library.latLngAlt.LatLngAlt

/** Where a map's camera should go, independent of the map implementation. */
sealed class CameraPositionUpdate {
    abstract val animate: Boolean

    /** Keeps the zoom. */
    data class ToPoint(val point: LatLngAlt, override val animate: Boolean = true) : CameraPositionUpdate()

    data class ToPointZoom(val point: LatLngAlt, val zoom: Double, override val animate: Boolean = true) :
        CameraPositionUpdate()

    /** Shows all the points, [padding] pixels from the edges, zoomed in no further than [maxZoom]. */
    data class ToPoints(
        val points: List<LatLngAlt>,
        val padding: Int,
        val maxZoom: Double,
        override val animate: Boolean = true
    ) : CameraPositionUpdate()
}

class PointCameraPositionUpdateBuilder(private val point: LatLngAlt) {
    var zoom: Double? = null

    fun build() = zoom?.let { CameraPositionUpdate.ToPointZoom(point, it) } ?: CameraPositionUpdate.ToPoint(point)
}

fun createPointCameraPositionUpdate(point: LatLngAlt, block: PointCameraPositionUpdateBuilder.() -> Unit) =
    PointCameraPositionUpdateBuilder(point).apply(block).build()
