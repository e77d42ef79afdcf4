/*
 * Declares a route's whole length and how far along it, from the start, a position lies.
 */
package pl.norririo.library.navigationEngine.math.onRoute

import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.navigationEngine.dataStructure.FromStartToPositionDistance
import pl.norririo.library.units.distance.Distance

interface OnRouteCalculator {
    val wholeDistance: Distance
    fun calculateDistanceFromStartToPosition(latLngAlt: LatLngAlt): FromStartToPositionDistance
}
