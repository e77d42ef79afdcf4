package pl.norririo.treespot.coretreespotbridge.router

import pl.norririo.treespot.coretreespotbridge.map.MapPoint
import pl.norririo.treespot.coretreespotbridge.map.MapSegment

/** The trips' trace segments by id; a hidden segment is not on the map, so taps don't find it. */
class Router(segments: List<RouterSegment>) {
    val segmentMap: Map<Int, RouterSegment> = segments.associateBy { it.id }
    val allSegments: Collection<RouterSegment> get() = segmentMap.values
}

/** A segment of the trace of the trip [tripId]. */
class RouterSegment(override val id: Int, val tripId: Int, override val points: List<MapPoint>) : MapSegment {
    var isHidden = false
}
