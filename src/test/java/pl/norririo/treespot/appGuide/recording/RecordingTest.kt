/*
 * Exercises route recording across the recorded-trips list, the cumulative map, the recording
 * service and the save screen. Each component is built by hand with Robolectric controllers,
 * because the test must pass intents from one component to the next. record() starts a recording
 * from the list and hands the started service intent to a built RouteRecordingService. It then
 * feeds GPS fixes and checks each one both in the repository and in the polyline the map draws.
 * save() then names and saves the route. State is read back through blocking RxJava calls on the
 * repository, and through reflection into private fields of the map fragment, its recorder and
 * ItemTouchHelper.
 */
package pl.norririo.treespot.appGuide.recording

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import io.reactivex.schedulers.Schedulers
import java.time.Duration
import library.amistad.pl.recorder.RouteRecorder
import library.amistad.pl.recorder.recording.RouteRecordingService
import library.amistad.pl.recorder.route.RecordedRoute
import library.amistad.pl.recorder.session.SessionHolder
import org.junit.Assert.assertEquals
import android.os.Bundle
import pl.norririo.framework.core.destination.putNavigationDestination
import pl.norririo.treespot.appGuide.map2.cumulative.CumulativeMapFeatureActivity
import pl.norririo.treespot.appGuide.map2.cumulative.map.CumulativeMapFragment
import pl.norririo.treespot.nadlesnictwogdansk.navigation.singleStack.AppActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.ImageView
import com.google.android.gms.maps.model.Polyline
import library.amistad.pl.recorder.extension.getRouteId
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertTrue
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.robolectric.shadows.ShadowToast
import pl.norririo.library.latLngAlt.BaseLatLngAlt
import pl.norririo.treespot.appGuide.GuideTestSupport
import pl.norririo.treespot.appGuide.GuideTestSupport.clickRow
import pl.norririo.treespot.appGuide.GuideTestSupport.items
import pl.norririo.treespot.appGuide.GuideTestSupport.waitUntil
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.appGuide.recording.recordedTrips.RecordedTrip
import pl.norririo.treespot.appGuide.recording.save.SaveRecordedTripActivity

@RunWith(RobolectricTestRunner::class)
class RecordingTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * The shadow of this manager receives every simulated fix sent by fix().
     */
    private val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    @Before
    fun setUp() {
        GuideTestSupport.synchronise()
        // A new application each test: no recording of an earlier test's goes on.
        RouteRecordingService.sessionSubject.onNext(SessionHolder.None)
    }

    /**
     * Reads a route from the recorder's repository by subscribing on the io scheduler and
     * blocking, so the test thread waits for the read; waitUntil calls it repeatedly.
     */
    private fun stored(id: Long): RecordedRoute = RouteRecorder.repository.getRoute(id).subscribeOn(Schedulers.io()).blockingGet()

    /** A fix after 10 s, so that the map, which follows the user every 10 s at most, has it too. */
    private fun fix(latitude: Double, longitude: Double) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).also {
            it.latitude = latitude
            it.longitude = longitude
            it.time = System.currentTimeMillis()
            // Both clocks are stamped from the current Robolectric time, which the idleFor above
            // has just advanced by 10 s.
            it.elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
        // Idling afterwards runs the location callbacks posted to the main thread before the
        // caller checks the result.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Set by record() and read by save(), so save() must only run after record().
     */
    private lateinit var map: Activity
    private lateinit var saveButton: ImageView

    /** The recorder of the map's fragment. */
    private fun CumulativeMapFeatureActivity.recorder() = (CumulativeMapFragment::class.java.getDeclaredField("mapRouteRecorder\$delegate")
        .apply { isAccessible = true }.get(supportFragmentManager.findFragmentByTag("cumulative_map_fragment")) as Lazy<*>).value as MapRouteRecorder

    /** The polyline points the map's recorder draws. */
    private fun MapRouteRecorder.drawn() = (MapRouteRecorder::class.java.getDeclaredField("polyline")
        .apply { isAccessible = true }.get(this) as Polyline?)?.points?.size ?: 0

    /**
     * Records [fixes] on the map that the recorded routes' "Record a route" opens, as its record button starts
     * it, with the service the button starts; the recording is paused (its fix dropped) and resumed after the
     * first fix.
     */
    private fun record(vararg fixes: Pair<Double, Double>): Long {
        // Granted before anything is launched, so the map and the service start with fine location
        // available.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val trips = recordedTripsScreen()
        trips.findViewById<View>(R.id.record_route).performClick()
        // The map is built from the intent that the list's button started; buildActivity does not
        // follow that intent by itself.
        val map = Robolectric.buildActivity(CumulativeMapFeatureActivity::class.java, shadowOf(trips).nextStartedActivity).setup().get()
        this.map = map
        val playPause = map.findViewById<ImageView>(R.id.play_pause_button)
        saveButton = map.findViewById(R.id.save_button)
        assertEquals(View.VISIBLE, playPause.visibility)
        // The current session is remembered so the wait below can tell a new session from the None
        // set in setUp.
        val before = RouteRecordingService.sessionSubject.value
        playPause.performClick()
        // The recording starts where the user stands.
        fix(fixes.first().first, fixes.first().second)
        // The play button only sends the service intent, which Robolectric records; the service is
        // built and given that intent here by hand.
        waitUntil { shadowOf(app).peekNextStartedService() != null }
        val start = shadowOf(app).nextStartedService
        // The route id travels in the service intent's extras and is the key for every later
        // repository read.
        val id = start.extras.getRouteId()
        val service = Robolectric.buildService(RouteRecordingService::class.java, start).create()
        // startId 1 is this first command; press() continues with 2 and 3, so each command gets
        // its own id.
        service.startCommand(0, 1)
        // The identity check matters: the session must be a new Current object, not the value seen
        // before the click.
        waitUntil { RouteRecordingService.sessionSubject.value.let { it !== before && it is SessionHolder.Current } }
        assertNotNull(shadowOf(service.get()).lastForegroundNotification)
        // Each press clicks pause or resume, and the new service intent it starts is delivered to
        // the same running service.
        fun press(startId: Int) {
            playPause.performClick()
            service.withIntent(shadowOf(app).nextStartedService).startCommand(0, startId)
        }
        fixes.forEachIndexed { index, (latitude, longitude) ->
            fix(latitude, longitude)
            // After the fix at index k, both the stored route and the drawn polyline must hold
            // exactly k + 1 points, so a fix that is stored twice or not drawn fails the wait.
            waitUntil { stored(id).points.size == index + 1 && map.recorder().drawn() == index + 1 }
            // The wait at the next index proves the drop: with four fixes the route holds four
            // points, none of them at 54.5, 18.5.
            if (index == 0) {
                press(2)
                fix(54.5, 18.5)
                press(3)
            }
        }
        return id
    }

    /** Opens the save screen with the map's save button, names the route and saves it; gives the screen. */
    private fun save(name: String): Activity {
        saveButton.performClick()
        // The save screen is built from the intent that the map's save button started.
        val screen = Robolectric.buildActivity(SaveRecordedTripActivity::class.java, shadowOf(map).nextStartedActivity).setup().get()
        val saveRoute = screen.findViewById<View>(R.id.save_route)
        // The name is entered only after the save button has become visible.
        waitUntil { saveRoute.visibility == View.VISIBLE }
        screen.findViewById<EditText>(R.id.name_field).setText(name)
        saveRoute.performClick()
        // Idling runs the work posted by the save click, including any toast, before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle()
        return screen
    }

    /** The recorded routes as the app opens them: home's "Record a route". */
    private fun recordedTripsScreen() = Robolectric.buildActivity(
        AppActivity::class.java, Intent(app, AppActivity::class.java).putExtras(Bundle().putNavigationDestination(R.id.feature_recording))
    ).setup().get()

    /**
     * Each call builds a fresh AppActivity, so the list reflects the repository at that moment.
     */
    private fun recordedTrips() = recordedTripsScreen().findViewById<RecyclerView>(R.id.recorded_trip_list)

    @Test
    fun aRecordedRouteIsSavedListedAndOpensAsATrip() {
        // Four fixes, each 0.001 degrees of latitude apart, are enough for the route to be saved.
        val id = record(54.30 to 18.50, 54.301 to 18.50, 54.302 to 18.50, 54.303 to 18.50)
        assertEquals(listOf(54.30, 54.301, 54.302, 54.303), stored(id).points.map { it.latitude })
        save("Forest walk")
        // Saving ends the recording by sending the service a STOP action.
        waitUntil { shadowOf(app).nextStartedService?.action == "STOP" }
        assertEquals("Forest walk", stored(id).name)
        // A nonzero endTime marks the route as finished.
        assertTrue(stored(id).endTime != 0L)

        val list = recordedTrips()
        waitUntil { list.items<RecordedTrip>().isNotEmpty() && list.findViewHolderForAdapterPosition(0) != null }
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Forest walk", row.findViewById<TextView>(R.id.item_name).text.toString())
        // The user stands where the recording ended: the row gives the distance to its start.
        val fromUser = BaseLatLngAlt(54.303, 18.50).distanceToPoint(BaseLatLngAlt(54.30, 18.50)).toStringKmMetres()
        assertEquals(fromUser, row.findViewById<TextView>(R.id.item_distance_text).text.toString())

        // The row click navigates inside the activity that holds the list, so the trip detail is
        // looked up there.
        val host = list.context as android.app.Activity
        list.clickRow(0)
        waitUntil { host.findViewById<TextView?>(R.id.trip_detail_name)?.text?.toString() == "Forest walk" }
    }

    @Test
    fun aRouteOfFewerThanFourPointsIsNotSavedButDiscarded() {
        // Two fixes, which is fewer than the four the save needs.
        val id = record(54.30 to 18.50, 54.301 to 18.50)
        val screen = save("Too short")
        // The refusal shows this toast and leaves endTime at 0, so the route stays unfinished.
        assertEquals(app.getString(R.string.route_is_too_short), ShadowToast.getTextOfLatestToast())
        assertEquals(0L, stored(id).endTime)

        // Removing the route from the save screen finishes the screen, stops the service and
        // leaves the repository with no routes at all.
        screen.findViewById<View>(R.id.remove_route).performClick()
        waitUntil { screen.isFinishing && shadowOf(app).nextStartedService?.action == "STOP" }
        assertTrue(RouteRecorder.repository.getRoutes().subscribeOn(Schedulers.io()).blockingGet().isEmpty())
    }

    @Test
    fun aSwipedRouteIsDeleted() {
        val id = record(54.30 to 18.50, 54.301 to 18.50, 54.302 to 18.50, 54.303 to 18.50)
        save("Forest walk")
        waitUntil { stored(id).endTime != 0L }
        val list = recordedTrips()
        waitUntil { list.findViewHolderForAdapterPosition(0) != null }
        // The swipe handler is the single ItemTouchHelper among the list's item decorations; its
        // callback is private, so it is read by reflection and onSwiped is called directly instead
        // of faking a touch gesture.
        val swipe = (0 until list.itemDecorationCount).map { list.getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>().single()
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(swipe) as ItemTouchHelper.Callback
        callback.onSwiped(list.findViewHolderForAdapterPosition(0)!!, ItemTouchHelper.LEFT)
        // Both the adapter and the repository must be empty after the swipe.
        waitUntil { list.items<RecordedTrip>().isEmpty() }
        assertTrue(RouteRecorder.repository.getRoutes().subscribeOn(Schedulers.io()).blockingGet().isEmpty())
    }
}
