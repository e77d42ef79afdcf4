/*
 * Measures a position against a route of points. The position is matched to its closest point on
 * the route, and distances are built from that point plus the precomputed distances between route
 * points held by RouteDistances. Percentages come from a lazily made percent calculator that is
 * handed this object.
 */
package pl.norririo.library.navigationEngine.math

import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.navigationEngine.dataStructure.FromPositionToEndDistance
import pl.norririo.library.navigationEngine.dataStructure.FromStartToPositionDistance
import pl.norririo.library.navigationEngine.dataStructure.PercentOfRoute
import pl.norririo.library.navigationEngine.math.distances.RouteDistances
import pl.norririo.library.navigationEngine.math.distances.RouteDistancesImpl
import pl.norririo.library.navigationEngine.math.onRoute.OnRouteCalculator
import pl.norririo.library.navigationEngine.math.percent.PercentOnRouteCalculatorImpl
import pl.norririo.library.units.distance.Distance

/**
 * Places positions on the route: each is projected onto its closest segment.
 */
class NavigationCalculator private constructor(
    private val points: List<LatLngAlt>,
    private val distances: RouteDistances
) : OnRouteCalculator {

    override val wholeDistance: Distance get() = distances.wholeDistance

    private val percentCalculator by lazy { PercentOnRouteCalculatorImpl(this) }

    fun getPercent(latLngAlt: LatLngAlt): PercentOfRoute = percentCalculator.getPercent(latLngAlt)

    override fun calculateDistanceFromStartToPosition(latLngAlt: LatLngAlt): FromStartToPositionDistance {
        val closest = latLngAlt.closestPointTo(points)!!
        val left = closest.closestLeftIndex
        // Distance from the start to the left point of the matched segment, plus the stretch from
        // there to the projected point; e.g. 300 m to the left point and 20 m more gives 320 m.
        return FromStartToPositionDistance(distances.fromStartToIndex(left) + points[left].distanceToPoint(closest.point))
    }

    fun calculateDistanceFromPositionToEnd(latLngAlt: LatLngAlt): FromPositionToEndDistance {
        val closest = latLngAlt.closestPointTo(points)!!
        val right = closest.closestRightIndex
        val onRoute = closest.point.distanceToPoint(points[right]) + distances.fromIndexToEnd(right)
        // Mirrors the start side through the right point, and the whole distance also adds the
        // straight line from the position to the route.
        return FromPositionToEndDistance(closest.distance, closest.distance + onRoute)
    }

    companion object {
        fun fromPoints(points: List<LatLngAlt>) = NavigationCalculator(points, RouteDistancesImpl(points))
    }
}
