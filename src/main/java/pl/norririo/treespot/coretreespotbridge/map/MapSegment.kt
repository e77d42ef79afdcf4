package pl.norririo.treespot.coretreespotbridge.map

/** A line on the map. */
interface MapSegment {
    val id: Int
    val points: List<MapPoint>
}
