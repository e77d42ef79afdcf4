/*
 * Turns location updates into navigation states for one fixed route. tryToStart maps any
 * successful fix to Started without checking the route. onNewLocationState finds the closest point
 * on the route for each fix and reports OutOfRoute when that point is beyond outOfRouteLimit.
 * Otherwise it measures the distance to the finish through the remaining points and returns
 * Finished once that distance is at or below finishMargin. Both public methods overwrite
 * lastState, which isStarted reads.
 */
package pl.norririo.library.navigationLibrary

import android.location.Location
import com.github.coneys.coroutineLocation.state.LocationState
import pl.norririo.library.latLngAlt.BaseLatLngAlt
import pl.norririo.library.latLngAlt.ClosestPoint
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.navigationLibrary.distance.RouteDistances
import pl.norririo.library.navigationLibrary.state.NavigationState
import pl.norririo.library.units.distance.Distance
import pl.norririo.library.units.distance.getMeters

class NavigationRoute(
    private val points: List<LatLngAlt>,
    private val outOfRouteLimit: Distance = 50.getMeters(),
    private val finishMargin: Distance = 30.getMeters()
) {
    /**
     * Holds the result of the latest call to either public method, including the location error
     * states.
     */
    internal var lastState: NavigationState = NavigationState.NotStarted

    /**
     * Created once from the route points and reused for every location update.
     */
    private val distances = RouteDistances(points)

    internal fun isStarted(): Boolean = lastState.isStarted()

    fun onNewLocationState(locationState: LocationState): NavigationState {
        val new = when (locationState) {
            is LocationState.Success -> onValid(locationState)
            LocationState.LocationDisabled -> NavigationState.LocationDisabled
            LocationState.NoPermission -> NavigationState.NoPermission
            LocationState.NoLocation -> NavigationState.NoLocation
        }
        lastState = new
        return new
    }

    fun tryToStart(state: LocationState): NavigationState {
        val new = when (state) {
            is LocationState.Success -> NavigationState.Started
            LocationState.LocationDisabled -> NavigationState.LocationDisabled
            LocationState.NoPermission -> NavigationState.NoPermission
            LocationState.NoLocation -> NavigationState.NoLocation
        }
        lastState = new
        return new
    }

    private fun onValid(locationState: LocationState.Success): NavigationState {
        val latLngAlt = toLatLngAlt(locationState.location)
        // A null closest point is handled the same way as being too far from the route.
        val closestPoint = latLngAlt.closestPointTo(points) ?: return outOfRoute()
        val distanceToClosestPoint = closestPoint.point.distanceToPoint(latLngAlt)
        return when {
            // The comparison is strict, so a fix exactly at the limit still counts as on the
            // route.
            distanceToClosestPoint > outOfRouteLimit -> {
                outOfRoute()
            }
            else -> onRoute(closestPoint)
        }
    }

    private fun onRoute(closestPoint: ClosestPoint): NavigationState {
        val point = points[closestPoint.closestRightIndex]
        val distanceToRouteThroughPoints = closestPoint.point.distanceToPoint(point)
        // For example, 20 m from the closest point to the vertex at closestRightIndex plus 400 m
        // from that vertex to the end gives 420 m. That is above the default 30 m margin, so the
        // state is Navigating; a total of 25 m gives Finished.
        val distanceToFinish =
            distanceToRouteThroughPoints.plus(distances.fromIndexToEnd(closestPoint.closestRightIndex).getMeters())
        return when {
            distanceToFinish > finishMargin -> createNavigatingState(distanceToFinish)
            else -> createFinishState()
        }
    }

    private fun createFinishState(): NavigationState = NavigationState.Finished

    private fun createNavigatingState(distanceToFinish: Distance): NavigationState =
        NavigationState.Navigating(distanceToFinish)

    private fun outOfRoute(): NavigationState {
        return NavigationState.OutOfRoute
    }

    /**
     * Only latitude, longitude and altitude are carried over; other Location fields are not used.
     */
    private fun toLatLngAlt(location: Location): LatLngAlt {
        return BaseLatLngAlt(
            latitude = location.latitude,
            longitude = location.longitude,
            altitude = location.altitude
        )
    }
}
