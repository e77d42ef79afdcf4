package pl.norririo.treespot.coretreespotbridge.map

import pl.norririo.library.latLngAlt.LatLngAlt

/** A point of a line on the map; elevation is its altitude in metres, 0 when unknown. */
interface MapPoint : LatLngAlt {
    val elevation: Double get() = altitude
}
