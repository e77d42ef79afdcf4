package pl.norririo.treespot.coretreespotbridge.router.point

import pl.norririo.treespot.coretreespotbridge.map.MapPoint

/** A point of a route or trace: its type (by ordinal) and its index on the route. */
class RoutePoint(
    override val latitude: Double,
    override val longitude: Double,
    override val altitude: Double,
    typeOrdinal: Int = 0,
    val index: Int = 0
) : MapPoint {
    val type: RoutePointType = RoutePointType.values()[typeOrdinal]
}
