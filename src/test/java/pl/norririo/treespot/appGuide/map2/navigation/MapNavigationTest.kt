/*
 * Checks route planning and voice guidance on the map after a full synchronisation with the local
 * server. The first test plans a walking route between two points on the offline graph unpacked
 * from the assets. It checks the route's length and its text, then starts guidance and walks
 * simulated GPS fixes along the road. Guidance should announce the coming left turn with its
 * sounds, then the destination ahead, then arrival. The second test checks that the hint to pick a
 * start on the map stays shown while typed search results arrive.
 */
package pl.norririo.treespot.appGuide.map2.navigation

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration
import pl.norririo.framework.core_treespot_framework.router.gpx.AssetsHelper
import pl.norririo.library.latLngAlt.BaseLatLngAlt
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.appGuide.map2.openMap
import pl.norririo.treespot.appGuide.map2.cumulative.route.detail.MapRouteViewModel
import pl.norririo.treespot.appGuide.GuideTestSupport
import pl.norririo.treespot.appGuide.GuideTestSupport.waitUntil
import pl.norririo.treespot.appGuideUi.searchResult.SearchResult

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class MapNavigationTest {

    @Before
    fun setUp() = GuideTestSupport.synchronise()

    @Test
    fun aRouteOnFootIsLongerThanTheStraightLineAndGuidanceAnnouncesTheTurn() {
        val app = RuntimeEnvironment.getApplication()
        // The splash unpacks the district's graph so.
        AssetsHelper.unzipAssets(app, "osm.zip", "osm")
        val start = BaseLatLngAlt(54.4100, 18.5300)
        val end = BaseLatLngAlt(54.4128, 18.5545)
        // The map opens in the planner with only the end point set.
        val activity = openMap { startWithEndNavigationPoint(end) }

        // The planner has opened with the end point; the start is picked once it has settled.
        ShadowLooper.idleMainLooper()
        // The start is set as a location selected from search, as when a user picks it.
        activity.getViewModel<MapNavigationViewModel>().onStartPointResultSelected(SearchResult.SelectedLocation(start))
        // The button to start appears only once both points are set.
        waitUntil { activity.findViewById<View>(R.id.start_navigation).isShown }
        // Walking mode is chosen before the route is requested.
        activity.findViewById<View>(R.id.navigation_foot).performClick()
        activity.findViewById<View>(R.id.start_navigation).performClick()
        val routes = activity.getViewModel<MapRouteViewModel>()
        // The route and the text showing its length are published separately, so the test waits
        // for both.
        waitUntil { activity.findViewById<TextView?>(R.id.trip_length) != null && routes.stateData.value?.mapRoute != null }

        val route = routes.stateData.value!!.mapRoute!!
        // The walking route follows paths and roads, so it is longer than the straight line.
        assertTrue(route.length > start.distanceToPoint(end))
        // The length text uses the same formatting as the distance type.
        assertEquals(route.length.toStringKmMetres(), activity.findViewById<TextView>(R.id.trip_length).text)

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locations = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // The permission and GPS are set up before guidance starts, so that it receives fixes.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        activity.findViewById<View>(R.id.navigate_panel_button).performClick()
        activity.findViewById<View>(R.id.route_detail_start_navigation_button).performClick()
        val text = { activity.findViewById<TextView>(R.id.route_detail_navigation_text).text.toString() }

        val heard = mutableListOf<List<Int>>()
        // Collects the sound resource lists of every navigation message the route state publishes.
        routes.stateData.observeForever { state -> state?.mapRoute?.navigationMessage?.let { heard += it.soundResourcesList } }
        // Walking on the road in steps of some 8 m, past the point some 1 km before the path to the
        // hill turns off to the left.
        for (step in 0..13) moveTo(locations, 54.4100, 18.5333 + step * 0.00012)
        waitUntil { text().startsWith("Turn left in ") }
        // The announcement is one message made of two sounds: the distance, then the turn left.
        assertTrue(listOf(R.raw.navigation_in_1000_m, R.raw.navigation_turn_left) in heard)
        // Past the turn, on the path to the hill.
        moveTo(locations, 54.4110, 18.5514)
        // Once past the turn, the next message is about the destination ahead.
        waitUntil { text().startsWith("You reach your destination in ") }
        moveTo(locations, 54.4127, 18.5544)
        // About 11 m from the end point counts as arrived.
        waitUntil { text() == "You have reached your destination" }
    }

    @Test
    fun theHintToPickOnTheMapStaysWhileResultsTypedBeforeArrive() {
        val activity = openMap { startWithEndNavigationPoint(BaseLatLngAlt(54.4128, 18.5545)) }
        ShadowLooper.idleMainLooper()
        val planner = activity.getViewModel<MapNavigationViewModel>()
        // A word typed in the start field, then its choice to pick the start on the map.
        planner.queryForStartPoint("pond")
        // The start field gets a typed query and then the choice to pick on the map, in that
        // order.
        planner.onStartPointResultSelected(SearchResult.Custom.SELECT_FROM_MAP)
        // Results for the earlier query arrive only after the map-picking choice has been made.
        waitUntil { planner.stateData.value?.startPointResults.orEmpty().any { it.name == "Forest pond in Oliwa" } }
        // The hint to pick on the map is still shown after the late results have arrived.
        assertTrue(activity.findViewById<View>(R.id.navigation_panel_select_point_info).isShown)
    }

    /** A fix every ten seconds, as the location requests allow. */
    private fun moveTo(locations: LocationManager, latitude: Double, longitude: Double) {
        // Runs pending main-thread work first, so that the previous fix has been handled.
        ShadowLooper.idleMainLooper()
        // Each fix is 10 s after the one before, to match the interval the location requests use.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10))
        shadowOf(locations).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            this.latitude = latitude
            this.longitude = longitude
            time = System.currentTimeMillis()
            // Both the wall-clock time and the elapsed time are set, so the fix reads as fresh.
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
    }
}
