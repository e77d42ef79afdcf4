/*
 * Holds distance thresholds, by default 50 m off route and 30 m to finish; the finish check is
 * inclusive and the off-route check strict.
 */
package pl.norririo.library.navigationEngine.configuration

import pl.norririo.library.units.distance.Distance
import pl.norririo.library.units.distance.getMeters

data class NavigationConfiguration(
    val outOfRouteLimit: Distance = getMeters(50),
    val finishMargin: Distance = getMeters(30)
) {
    fun isOutOfRoute(distanceToRoute: Distance): Boolean {
        return distanceToRoute > outOfRouteLimit
    }

    fun isFinished(distanceToFinish: Distance): Boolean {
        return finishMargin >= distanceToFinish
    }
}
