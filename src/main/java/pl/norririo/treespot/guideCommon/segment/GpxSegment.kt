package pl.norririo.treespot.guideCommon.segment

import pl.norririo.treespot.coretreespotbridge.router.point.RoutePoint

/** One segment of a trace: [order] among the segments of the trip or route [segmentId]. */
data class GpxSegment(val id: Int, val order: Int, val segmentId: Long, val points: List<RoutePoint>)
