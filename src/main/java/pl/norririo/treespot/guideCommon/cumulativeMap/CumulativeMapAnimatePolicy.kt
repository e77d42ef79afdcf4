package pl.norririo.treespot.guideCommon.cumulativeMap

import pl.norririo.map_engine.cameraUpdate.CameraPositionUpdate
import pl.norririo.treespot.coretreespotbridge.map.MapSegment
import java.io.Serializable

/** Where the camera goes: to the loaded trips, or to the loaded places and events. */
sealed class CumulativeMapAnimatePolicy(val padding: Int, val withAnimation: Boolean) : Serializable {

    class ToTrips(padding: Int, withAnimation: Boolean) : CumulativeMapAnimatePolicy(padding, withAnimation) {
        fun createCameraUpdate(segments: List<MapSegment>): CameraPositionUpdate =
            CameraPositionUpdate.ToPoints(segments.flatMap { it.points }, padding, MAX_ZOOM, withAnimation)
    }

    /** [minZoom] is as far as the camera zooms in on them. */
    class ToPlaces(padding: Int, val minZoom: Double, withAnimation: Boolean) :
        CumulativeMapAnimatePolicy(padding, withAnimation)

    private companion object {
        const val MAX_ZOOM = 17.0
    }
}
