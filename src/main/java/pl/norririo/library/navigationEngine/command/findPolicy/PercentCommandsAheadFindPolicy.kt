/*
 * Finds points of interest still ahead of the user by comparing positions as percents of the
 * route. The user's location becomes a percent through a PercentOnRouteCalculatorImpl wrapping the
 * given OnRouteCalculator. Points at or below that percent are marked visited, and the rest are
 * paired with their distance from the user.
 */
package pl.norririo.library.navigationEngine.command.findPolicy

import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.navigationEngine.dataStructure.PercentOfRoute
import pl.norririo.library.navigationEngine.math.onRoute.OnRouteCalculator
import pl.norririo.library.navigationEngine.math.percent.PercentOnRouteCalculator
import pl.norririo.library.navigationEngine.math.percent.PercentOnRouteCalculatorImpl
import pl.norririo.library.navigationEngine.pointOnRoute.PointOnRoute
import pl.norririo.library.navigationEngine.pointOnRoute.PointOnRouteRelativeToUser

class PercentCommandsAheadFindPolicy(
    calculator: OnRouteCalculator,
    pointsOnRoute: List<PointOnRoute>
) : CommandsAheadFindPolicy(pointsOnRoute) {
    private val percentOnRouteCalculator: PercentOnRouteCalculator = PercentOnRouteCalculatorImpl(calculator)

    override fun poisAhead(latLngAlt: LatLngAlt): List<PointOnRouteRelativeToUser> {
        val userPercent = percentOnRouteCalculator.getPercent(latLngAlt)
        return filterPassedPois(pointsOnRoute, userPercent).mapToPoiRelativeToUser(userPercent)
    }

    private fun filterPassedPois(
        points: List<PointOnRoute>,
        userPercent: PercentOfRoute
    ): List<PointOnRoute> {
        return points.mapNotNull {
            // The visited flag is written onto the shared PointOnRoute objects, so a passed point
            // stays excluded on later calls even if the user's percent later falls below it.
            if (it.percent <= userPercent) it.wasVisited = true

            if (it.percent > userPercent && !it.wasVisited) it
            else null
        }
    }

    private fun List<PointOnRoute>.mapToPoiRelativeToUser(
        userPercent: PercentOfRoute
    ): List<PointOnRouteRelativeToUser> {
        return map {
            // The percent gap ahead is turned back into a route distance by the same calculator
            // that produced the user's percent.
            val percentDifference = it.percent - userPercent
            val distance = percentOnRouteCalculator.getDistance(percentDifference)
            println(
                "For userPerc ${userPercent.value} and percent ${it.percent} " +
                        "For difference $percentDifference distance ${distance.toLongMillimeters()}"
            )
            PointOnRouteRelativeToUser(it, distance)
        }
    }
}
