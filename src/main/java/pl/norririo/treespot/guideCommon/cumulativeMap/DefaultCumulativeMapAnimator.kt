package pl.norririo.treespot.guideCommon.cumulativeMap

import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.map_engine.cameraUpdate.CameraPositionUpdate
import pl.norririo.treespot.coretreespotbridge.map.MapSegment

/** The camera move the policy asks for once trips, or places and events, are loaded; none for empty loads. */
class DefaultCumulativeMapAnimator(private val policy: CumulativeMapAnimatePolicy) {

    fun onSegmentsLoaded(segments: List<MapSegment>): CameraPositionUpdate? =
        (policy as? CumulativeMapAnimatePolicy.ToTrips)?.takeIf { segments.isNotEmpty() }?.createCameraUpdate(segments)

    fun onItemsLoaded(positions: List<LatLngAlt>): CameraPositionUpdate? =
        (policy as? CumulativeMapAnimatePolicy.ToPlaces)?.takeIf { positions.isNotEmpty() }?.let {
            CameraPositionUpdate.ToPoints(positions, it.padding, it.minZoom, it.withAnimation)
        }
}
