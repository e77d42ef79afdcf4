package pl.norririo.treespot.guideCommon.trip

import pl.norririo.library.latLngAlt.LatLngAlt

/** The trips that pass the point the user tapped on the map. */
data class ClickedTrips(val clickedPoint: LatLngAlt, val trips: List<Trip>)
