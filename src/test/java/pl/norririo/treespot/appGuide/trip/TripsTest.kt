/*
 * Tests the trip list, the trip detail, the trip map, GPX sharing and trail navigation on the
 * synchronised data. Each test launches the trips feature in a host activity and polls with
 * waitUntil while lists and the map load. openTrip() clicks a row and waits until the trip's
 * places are bound, which shows the detail has loaded. moveUserTo() grants location permission and
 * feeds a GPS fix; it works both before launch and during a test to move the user. The expected
 * ids, names and coordinates come from the synchronised data.
 */
package pl.norririo.treespot.appGuide.trip

import android.Manifest
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomappbar.BottomAppBar
import library.admistad.pl.map_library.ControlledMapView.ControlledMapView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import pl.norririo.treespot.appGuide.GuideHostActivity
import pl.norririo.treespot.appGuide.GuideTestSupport
import pl.norririo.treespot.appGuide.GuideTestSupport.click
import pl.norririo.treespot.appGuide.GuideTestSupport.clickRow
import pl.norririo.treespot.appGuide.GuideTestSupport.findText
import pl.norririo.treespot.appGuide.GuideTestSupport.items
import pl.norririo.treespot.appGuide.GuideTestSupport.waitUntil
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.guideCommon.place.Place
import pl.norririo.treespot.guideCommon.trip.Trip
import java.io.File

@RunWith(RobolectricTestRunner::class)
class TripsTest {

    @Before
    fun setUp() = GuideTestSupport.synchronise()

    /**
     * Raw trip ids in list order, or null before the list is inflated, so waits keep polling
     * instead of failing.
     */
    private fun GuideHostActivity.trips() = findViewById<RecyclerView?>(R.id.trip_list)?.items<Trip>()?.map { it.id.rawValue }

    private fun GuideHostActivity.openTrip(position: Int) {
        findViewById<RecyclerView>(R.id.trip_list).clickRow(position)
        // The detail's place labels load after the click; waiting for them lets callers assert on
        // a loaded detail.
        waitUntil { findViewById<RecyclerView?>(R.id.trip_places_label_recycler_view)?.items<Place>()?.isNotEmpty() == true }
    }

    private fun moveUserTo(latitude: Double, longitude: Double) {
        val application = RuntimeEnvironment.getApplication()
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(application.getSystemService(Context.LOCATION_SERVICE) as LocationManager).simulateLocation(
            Location(LocationManager.GPS_PROVIDER).apply {
                this.latitude = latitude
                this.longitude = longitude
                time = System.currentTimeMillis()
            }
        )
    }

    @Test
    fun theTripListIsFilteredByCategoryAndATapOpensThatTripWithItsPlaces() {
        val activity = GuideTestSupport.launch(R.xml.feature_trips)
        waitUntil { activity.trips() == listOf(201, 202, 203) }

        // performIdentifierAction runs the bar's filter menu item as if it had been tapped.
        activity.findViewById<BottomAppBar>(R.id.item_list_bar).menu.performIdentifierAction(R.id.app_bar_filter, 0)
        val content = activity.findViewById<View>(android.R.id.content)
        // The category is picked by its label once the filter sheet shows it.
        waitUntil { content.findText("Cycling trails") != null }
        content.findText("Cycling trails")!!.click()
        activity.findViewById<View>(R.id.trip_modifiers_confirm).click()
        // After confirming, only trip 203 remains under the cycling category.
        waitUntil { activity.trips() == listOf(203) }

        activity.openTrip(0)
        assertEquals("Marszewo cycling route", activity.findViewById<TextView>(R.id.trip_detail_name).text)
        val places = activity.findViewById<RecyclerView>(R.id.trip_places_label_recycler_view).items<Place>()
        // The trip's places are listed with 107 before 106.
        assertEquals(listOf(107, 106), places.map { it.id.rawValue })
    }

    @Test
    fun theTripsMapGoesToItsTraceAndSharingWritesTheTraceAsGpx() {
        val activity = GuideTestSupport.launch(R.xml.feature_trips)
        waitUntil { activity.trips()?.size == 3 }
        activity.openTrip(0)
        var mapCenter = 0.0
        // The camera target's latitude is copied out through runOnMap's callback into mapCenter
        // and checked against the range on each poll.
        waitUntil {
            activity.findViewById<ControlledMapView>(R.id.map_view).runOnMap { mapCenter = it.cameraPosition.target.latitude }
            mapCenter in 54.406..54.413
        }

        activity.findViewById<View>(R.id.share_button).click()
        val shared = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("Oliwa hills loop", shared.getStringExtra(Intent.EXTRA_SUBJECT))
        // The GPX file is already in the cache directory, named after the trip, once the share
        // intent has been started.
        val gpx = File(activity.cacheDir, "Oliwa hills loop.gpx").readText()
        assertTrue(gpx.contains("<name>Oliwa hills loop</name>"))
        // Twelve track points have a latitude starting with 54.4, and the one at 54.411, 18.55
        // carries an elevation of 60.0.
        assertEquals(12, Regex("<trkpt lat=\"54.4").findAll(gpx).count())
        assertTrue(gpx.contains("<trkpt lat=\"54.411\" lon=\"18.55\"><ele>60.0</ele></trkpt>"))
    }

    @Test
    fun nearTheTripTheNavigationFollowsTheUserAlongItAndFarAwayItOffersTheWayThere() {
        // The user starts at 54.411, 18.55, a point of the trip's trace as the GPX test shows, so
        // navigation follows the trail.
        moveUserTo(54.4110, 18.5500)
        val activity = GuideTestSupport.launch(R.xml.feature_trips)
        waitUntil { activity.trips()?.size == 3 }
        activity.openTrip(0)

        activity.findViewById<View>(R.id.trip_detail_navigate).click()
        val panel = activity.findViewById<TextView>(R.id.navigation_state_text)
        waitUntil { panel.isShown && panel.text.endsWith("to the end of the trail") }
        // Moving well away from the trace makes the panel report that the user is off the trail.
        moveUserTo(54.5, 18.7)
        waitUntil { panel.text == "You are off the trail" }
        activity.findViewById<View>(R.id.navigation_state_close).click()

        // With the panel closed and the user far away, the second navigate tap opens a dialog
        // instead of following.
        activity.findViewById<View>(R.id.trip_detail_navigate).click()
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<View?>(R.id.navigate_on_trip) != null }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.navigate_on_trip).click()
        // Navigating there hands the trail's point 54.411, 18.55 to an external directions intent.
        assertEquals("https://www.google.com/maps/dir/?api=1&destination=54.411,18.55", shadowOf(activity).nextStartedActivity.dataString)
    }
}
