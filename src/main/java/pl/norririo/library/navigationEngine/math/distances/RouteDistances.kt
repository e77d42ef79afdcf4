/*
 * Declares distance lookups between a route's points by their index, and the point found a given
 * distance along the route.
 */
package pl.norririo.library.navigationEngine.math.distances

import pl.norririo.library.latLngAlt.ClosestPoint
import pl.norririo.library.units.distance.Distance

/**
 * Distances along a route between its points, by index.
 */
interface RouteDistances {
    val wholeDistance: Distance
    fun fromIndexToEnd(index: Int): Distance
    fun fromStartToIndex(index: Int): Distance
    fun fromIndexToIndex(startIndex: Int, endIndex: Int): Distance
    fun closestPointForDistance(distance: Distance): ClosestPoint
}
