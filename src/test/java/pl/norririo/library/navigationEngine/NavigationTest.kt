/*
 * Drives a navigation engine along a fixed walking route and checks its output: the command and
 * points of interest ahead with their distances, the remaining distance, and the leaving and
 * finishing of the route. It also checks the percentage reached and the point found for a given
 * distance along the route. Every case uses the same four-point trace with one right-angle corner,
 * and the foot turns generated for it. Distances are compared within half a meter, because they
 * are geodesic values rather than round numbers.
 */
package pl.norririo.library.navigationEngine

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import pl.norririo.library.latLngAlt.BaseLatLngAlt
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.navigationEngine.configuration.NavigationConfiguration
import pl.norririo.library.navigationEngine.landmark.Landmark
import pl.norririo.library.navigationEngine.math.NavigationCalculator
import pl.norririo.library.navigationEngine.math.distances.RouteDistancesImpl
import pl.norririo.library.navigationEngine.navigation.NavigationType
import pl.norririo.library.navigationEngine.routeFinder.FoundRoute
import pl.norririo.library.navigationEngine.routing.generateTurns
import pl.norririo.library.navigationEngine.state.NavigationResult
import pl.norririo.library.units.distance.meters

class NavigationTest {
    // About 222 m north, then about 196 m east.
    private val corner = BaseLatLngAlt(54.002, 18.0)
    private val end = BaseLatLngAlt(54.002, 18.003)
    private val trace = listOf(BaseLatLngAlt(54.0, 18.0), BaseLatLngAlt(54.001, 18.0), corner, end)
    /**
     * Turns are generated for walking from the same trace, so the corner is expected to carry a
     * turn landmark.
     */
    private val route = FoundRoute(trace, generateTurns(NavigationType.FOOT, trace))
    /**
     * Straight-line length from the start to the corner, about 222 m; the first two trace points
     * lie on one meridian, so this equals the first leg.
     */
    private val firstLeg = LatLngAlt.calculateDistance(54.0, 18.0, 54.002, 18.0).inMeters

    @Test
    fun followingTheUserGivesNextCommandDistanceLeftAndEnd() {
        // The single attraction sits on the route's last point, so its distance from the start is
        // the whole route length.
        val navigation = route.createNavigation(listOf(Landmark.Attraction("Viewpoint", end)), NavigationConfiguration())

        val atStart = navigation.updateLocation(BaseLatLngAlt(54.0, 18.0))
        assertEquals(route.length.inMeters, (atStart.result as NavigationResult.Navigating).wholeDistanceToFinish.inMeters, 0.5)
        // At the start, the nearest command is the turn at the corner, about 222 m ahead. It is
        // flagged important and is announced separately from the attraction.
        val turn = atStart.commands.closestCommand!!
        assertEquals(corner, turn.landmark.position)
        assertTrue(turn.landmark is Landmark.Turn && turn.isImportant)
        assertEquals(firstLeg, turn.distance.inMeters, 0.5)
        // The attraction is still listed among the points ahead, at the full route length of about
        // 418 m.
        assertEquals(route.length.inMeters, atStart.commands.nextPois.single().distance.inMeters, 0.5)

        // About 3 m east of the first leg at its midpoint, close enough to count as on the route.
        val halfway = navigation.updateLocation(BaseLatLngAlt(54.001, 18.00005))
        assertEquals(firstLeg / 2, halfway.commands.closestCommand!!.distance.inMeters, 0.5)
        // About 111 m before the corner, the turn is no longer marked important.
        assertEquals(false, halfway.commands.closestCommand!!.isImportant)

        // Halfway along the second leg, so the turn is behind the user and the attraction becomes
        // the nearest command.
        val afterTurn = navigation.updateLocation(BaseLatLngAlt(54.002, 18.0015))
        assertTrue(afterTurn.result is NavigationResult.Navigating)
        assertTrue(afterTurn.commands.closestCommand!!.landmark is Landmark.Attraction)
        // The attraction has moved from the list of points ahead into the nearest command, so the
        // list is empty.
        assertEquals(0, afterTurn.commands.nextPois.size)

        // Some 111 m south of the second leg and 130 m east of the first leg, so the user is off
        // the route.
        assertEquals(NavigationResult.OutOfRoute, navigation.updateLocation(BaseLatLngAlt(54.001, 18.002)).result)
        // About 6.5 m short of the last point, which already counts as finished.
        assertEquals(NavigationResult.Finished, navigation.updateLocation(BaseLatLngAlt(54.002, 18.0029)).result)
    }

    @Test
    fun percentOnRouteFollowsTheDistanceFromStart() {
        val calculator = NavigationCalculator.fromPoints(route.trace)
        // The corner lies about 222 of 418 m along the route, so the expected percentage is about
        // 53.
        assertEquals(firstLeg / route.length.inMeters * 100, calculator.getPercent(corner).value, 0.1)
        // About 6.5 m west of the start, before the route begins, so the percentage is 0 rather
        // than negative.
        assertEquals(0.0, calculator.getPercent(BaseLatLngAlt(54.0, 17.9999)).value, 0.001)
    }

    @Test
    fun theClosestPointForADistanceLiesOnTheRouteUpToItsEnd() {
        val distances = RouteDistancesImpl(route.trace)
        // A quarter of the first leg is about 55.6 m, which on this meridian lands a quarter of
        // the way from 54.0 to 54.002.
        val halfFirstLeg = distances.closestPointForDistance((firstLeg / 4).meters)
        assertEquals(54.0005, halfFirstLeg.point.latitude, 1e-6)
        // The whole length, or more, gives the route's end.
        for (distance in listOf(route.length, route.length + 50.meters)) {
            val atEnd = distances.closestPointForDistance(distance)
            // Distances at or past the end are clamped to the last trace point; they are not
            // extrapolated.
            assertEquals(end.latitude, atEnd.point.latitude, 1e-6)
            assertEquals(end.longitude, atEnd.point.longitude, 1e-6)
        }
    }
}
