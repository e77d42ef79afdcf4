/*
 * Converts a position into its share of the whole route length, expressed as a percentage, and
 * converts a percentage back into a distance from the start.
 */
package pl.norririo.library.navigationEngine.math.percent

import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.navigationEngine.dataStructure.PercentOfRoute
import pl.norririo.library.navigationEngine.math.onRoute.OnRouteCalculator
import pl.norririo.library.units.distance.Distance

class PercentOnRouteCalculatorImpl(private val routeCalculator: OnRouteCalculator): PercentOnRouteCalculator {

    /**
     * Read once at construction, and both conversions use this value.
     */
    private val wholeDistance = routeCalculator.wholeDistance

    override fun getPercent(latLngAlt: LatLngAlt): PercentOfRoute {
        val distance =  routeCalculator.calculateDistanceFromStartToPosition(latLngAlt)
        return calculatePercent(wholeDistance,distance.distanceOnRoute)
    }

    override fun getDistance(percentOfRoute: PercentOfRoute): Distance {
        val percent = percentOfRoute.value / 100.0
        return wholeDistance * percent
    }

    private fun calculatePercent(wholeDistance: Distance, distanceOnRoute: Distance): PercentOfRoute{
        // For example, 250 m along a 1000 m route gives 25.0, and getDistance reverses it, turning
        // 25.0 back into 250 m.
        return PercentOfRoute(distanceOnRoute.inMillimeters / wholeDistance.inMillimeters * 100.0)
    }
}
