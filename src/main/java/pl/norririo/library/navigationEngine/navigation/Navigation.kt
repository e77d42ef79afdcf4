/*
 * Runs navigation along one route. At construction it builds a calculator from the route points
 * and precomputes each landmark's percent and its distance from the start. Each updateLocation
 * call classifies the position, and only while navigating does it gather the landmarks ahead of
 * the user. The result and the commands are returned together as one NavigationMessage.
 */
package pl.norririo.library.navigationEngine.navigation

import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.navigationEngine.command.CommandsAheadOfUser
import pl.norririo.library.navigationEngine.command.findPolicy.PercentCommandsAheadFindPolicy
import pl.norririo.library.navigationEngine.configuration.NavigationConfiguration
import pl.norririo.library.navigationEngine.landmark.Landmark
import pl.norririo.library.navigationEngine.math.NavigationCalculator
import pl.norririo.library.navigationEngine.pointOnRoute.PointOnRoute
import pl.norririo.library.navigationEngine.state.NavigationResult

class Navigation(
    internal val routePoints: List<LatLngAlt>,
    internal val pointsOnRoute: List<Landmark>,
    private val configuration: NavigationConfiguration
) {

    internal val calculator = NavigationCalculator.fromPoints(routePoints)

    /**
     * This relies on calculator being initialized first, since properties initialize in
     * declaration order. The same holds for poiFinder, which needs both calculator and poiOnRoute.
     */
    private val poiOnRoute = pointsOnRoute.map { poi ->
        PointOnRoute(poi, calculator.getPercent(poi), calculator.calculateDistanceFromStartToPosition(poi))
    }

    private val poiFinder = PercentCommandsAheadFindPolicy(calculator, poiOnRoute)

    fun updateLocation(latLngAlt: LatLngAlt): NavigationMessage {
        val result = createResult(latLngAlt)
        val commands = when (result) {
            is NavigationResult.Navigating -> getPoisAheadOfUser(latLngAlt)
            else -> CommandsAheadOfUser.empty()
        }
        return NavigationMessage(result, commands)
    }

    private fun getPoisAheadOfUser(userPosition: LatLngAlt): CommandsAheadOfUser = poiFinder.poisAheadOfUser(userPosition)


    private fun createResult(latLngAlt: LatLngAlt): NavigationResult {
        val distance = calculator.calculateDistanceFromPositionToEnd(latLngAlt)
        val fromPositionToRouteStraightLineDistance = distance.fromPositionToRouteStraightLineDistance
        val wholeDistance = distance.wholeDistance
        // The out-of-route check comes first, so a position far from the route is reported as
        // OutOfRoute even when its remaining distance would count as finished. Here wholeDistance
        // is the distance left from the position to the end.
        return when {
            configuration.isOutOfRoute(fromPositionToRouteStraightLineDistance) -> NavigationResult.OutOfRoute
            configuration.isFinished(wholeDistance) -> NavigationResult.Finished
            else -> NavigationResult.Navigating(wholeDistance)
        }
    }
}
