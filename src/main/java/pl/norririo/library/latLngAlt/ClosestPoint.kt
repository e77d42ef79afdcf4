package pl.norririo.library.latLngAlt

import pl.norririo.library.units.distance.Distance

/**
 * A point on the segment between the route points closestLeftIndex and closestRightIndex, percent
 * (0..1) of the way along it, at distance from the position it was searched for.
 */
data class ClosestPoint(
    val point: LatLngAlt,
    val closestLeftIndex: Int,
    val closestRightIndex: Int,
    val percent: Float,
    val distance: Distance
)
