/*
 * Wraps a landmark with its percent and distance along the route, answering LatLngAlt calls
 * through the landmark, and decides when an approach to it counts as important.
 */
package pl.norririo.library.navigationEngine.pointOnRoute

import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.navigationEngine.dataStructure.FromStartToPositionDistance
import pl.norririo.library.navigationEngine.dataStructure.PercentOfRoute
import pl.norririo.library.navigationEngine.landmark.Landmark
import pl.norririo.library.units.distance.Distance
import pl.norririo.library.units.distance.kilometers
import pl.norririo.library.units.distance.meters

class PointOnRoute(
    val landmark: Landmark,
    val percent: PercentOfRoute,
    val distanceToStart: FromStartToPositionDistance
) : LatLngAlt by landmark {

    var wasVisited: Boolean = false
        internal set

    private var canHaveImportantCommand = true

    /**
     * Returns true at most twice: once on the first call between 30 m and 1 km, and once on coming
     * within 30 m, which also marks the point visited. For example, calls at 500, 400, 20 and 10 m
     * give true, false, true and false.
     */
    fun isCommandImportant(distance: Distance): Boolean = when {
        distance > 1.kilometers -> false
        wasVisited -> false
        distance < 30.meters -> {
            wasVisited = true
            true
        }
        else -> canHaveImportantCommand.apply { canHaveImportantCommand = false }
    }
}
