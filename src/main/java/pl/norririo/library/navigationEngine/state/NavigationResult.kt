/*
 * Outcome of a navigation step: navigating with the remaining distance to the finish, finished, or
 * off the route.
 */
package pl.norririo.library.navigationEngine.state

import pl.norririo.library.units.distance.Distance

sealed class NavigationResult {
    data class Navigating(
        val wholeDistanceToFinish: Distance
    ) : NavigationResult()
    object Finished : NavigationResult()
    object OutOfRoute : NavigationResult()
}
