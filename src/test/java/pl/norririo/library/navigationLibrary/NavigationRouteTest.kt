/*
 * Feeds successive location states to a navigation route and checks the state reported for each:
 * started, navigating with the distance left, out of route, no location, and finished. The route
 * is the same L-shaped three-point path as in the engine tests, about 418 m long.
 */
package pl.norririo.library.navigationLibrary

import android.location.Location
import com.github.coneys.coroutineLocation.state.LocationState
import org.junit.Assert.assertEquals
import org.junit.Test
import pl.norririo.library.latLngAlt.BaseLatLngAlt
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.navigationLibrary.state.NavigationState

class NavigationRouteTest {
    private val points = listOf(BaseLatLngAlt(54.0, 18.0), BaseLatLngAlt(54.002, 18.0), BaseLatLngAlt(54.002, 18.003))

    /**
     * Wraps a position in a successful location state, using a platform `Location` with only
     * latitude and longitude set.
     */
    private fun at(latitude: Double, longitude: Double) =
        LocationState.Success(Location("gps").apply { this.latitude = latitude; this.longitude = longitude })

    @Test
    fun reportsItsStateAsTheUserMovesAndLeavesTheRoute() {
        val route = NavigationRoute(points)
        // Starting works from a fix on the first point.
        assertEquals(NavigationState.Started, route.tryToStart(at(54.0, 18.0)))

        val onFirstLeg = route.onNewLocationState(at(54.001, 18.00005)) as NavigationState.Navigating
        // The fix is about 3 m east of the first leg, so the distance left is measured from its
        // foot on the leg at (54.001, 18.0). That is about 418 − 111 = 307 m.
        val left = LatLngAlt.calculateLength(points).inMeters - points[0].distanceToPoint(BaseLatLngAlt(54.001, 18.0)).inMeters
        assertEquals(left, onFirstLeg.wholeDistanceToFinish.inMeters, 0.5)

        // A fix far from both legs is reported as out of route.
        assertEquals(NavigationState.OutOfRoute, route.onNewLocationState(at(54.001, 18.002)))
        // A missing fix is reported as such; it does not end navigation.
        assertEquals(NavigationState.NoLocation, route.onNewLocationState(LocationState.NoLocation))
        // Within about 6.5 m of the last point, the route is finished.
        assertEquals(NavigationState.Finished, route.onNewLocationState(at(54.002, 18.0029)))
    }
}
