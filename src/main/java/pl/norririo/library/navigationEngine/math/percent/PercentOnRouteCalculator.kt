/*
 * Declares how a position maps to its percent of a route, and how a percent maps back to a
 * distance along it.
 */
package pl.norririo.library.navigationEngine.math.percent

import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.navigationEngine.dataStructure.PercentOfRoute
import pl.norririo.library.units.distance.Distance

interface PercentOnRouteCalculator {
    fun getPercent(latLngAlt: LatLngAlt): PercentOfRoute
    fun getDistance(percentOfRoute: PercentOfRoute): Distance
}
