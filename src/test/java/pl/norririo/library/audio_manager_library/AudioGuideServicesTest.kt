/*
 * Checks the audio guide's location and beacon services and the trip manager that decides which
 * places are new. activeTrip stores trip 7 with the given places and makes it the active trip.
 * newPlaces collects the new-place events of that trip. settle idles the main looper repeatedly,
 * because the services work off the main thread. The first test drives the whole app: it
 * synchronises data, enables GPS and starts AppActivity with the location service. It then
 * recreates the activity, moves the simulated position into a place's reach, and follows the
 * snackbar's action to the place's detail screen.
 */
package pl.norririo.library.audio_manager_library

import android.content.Intent
import android.os.Bundle
import androidx.navigation.fragment.NavHostFragment
import pl.norririo.framework.core.destination.putNavigationDestination
import pl.norririo.framework.guide.extensions.slug
import pl.norririo.library.audio_manager_library.database.visited_places.VisitedPlacesRepository
import pl.norririo.treespot.appGuide.GuideTestSupport
import pl.norririo.treespot.appGuide.GuideTestSupport.findText
import pl.norririo.treespot.appGuide.place.detail.PlaceDetailFragment
import pl.norririo.treespot.nadlesnictwogdansk.R
import pl.norririo.treespot.nadlesnictwogdansk.navigation.singleStack.AppActivity
import android.Manifest
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanResult
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.KoinComponent
import org.koin.core.inject
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.norririo.library.audio_manager_library.manager.AudioguideManager
import pl.norririo.library.audio_manager_library.model.AudioType
import pl.norririo.library.audio_manager_library.model.AudioguidePlace
import pl.norririo.library.audio_manager_library.service.AudioGuideLocationService
import pl.norririo.library.audio_manager_library.service.AudioGuidePreferences
import pl.norririo.library.beacon_audio_manager_library.AudioGuideBeaconService
import pl.norririo.library.mvvm.architecture.liveData.observeEvent

@RunWith(RobolectricTestRunner::class)
class AudioGuideServicesTest : KoinComponent {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * Resolved lazily from the global Koin context on first use.
     */
    private val manager: AudioguideManager by inject()
    private val visited: VisitedPlacesRepository by inject()
    /**
     * Held RESUMED so observers registered on it receive events at once.
     */
    private val owner = object : LifecycleOwner {
        val registry = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
        override fun getLifecycle() = registry
    }

    /**
     * Every place shares longitude 18.5545, so latitude alone sets the distance between places and
     * positions. The sound URL ends with the item id.
     */
    private fun place(itemId: Int, number: Int, latitude: Double, beaconId: String? = null) = AudioguidePlace(
        AudioType.URL, "http://127.0.0.1/media/get/$itemId", "Place $itemId", itemId, number,
        latitude, 18.5545, "", 30f, beaconId
    )

    /** The items of the new places that the active trip emits, once the work has run. */
    private fun newPlaces(): MutableList<Int> {
        val items = mutableListOf<Int>()
        // Reads activeTripId when called, so activeTrip must run before this.
        manager.ActiveTripManager(AudioGuidePreferences.activeTripId).observeNewAudioPlaceEvent()
            .observeEvent(owner) { items += it.itemId }
        // The list is still empty on return and fills as events arrive, which is why callers wait
        // with settle.
        return items
    }

    /**
     * At most 50 rounds of idling and 20 ms sleeps, about one second. With the default condition,
     * all 50 rounds run.
     */
    private fun settle(until: () -> Boolean = { false }) {
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idle()
            if (until()) return
            Thread.sleep(20)
        }
    }

    private fun activeTrip(vararg places: AudioguidePlace) = runBlocking {
        manager.Database().updateAudioTrip(7, "Oliwa", places.toList())
        // Set after the trip is stored, so anything reading the active trip finds its places.
        AudioGuidePreferences.activeTripId = 7
    }

    @Test
    fun aPositionEnteringAPlacesRadiusOnTheActiveTripGivesTheHostsSnackbarAndStoresTheVisit() {
        // Guide data is loaded before the app starts, so the place detail screen opened later has
        // content to show.
        GuideTestSupport.synchronise()
        activeTrip(place(101, 1, 54.4128), place(102, 2, 54.4105))
        // The permission and an enabled GPS provider let the service ask for location updates.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val controller = Robolectric.buildActivity(
            AppActivity::class.java,
            Intent(context, AppActivity::class.java).putExtras(Bundle().putNavigationDestination(R.id.feature_settings))
        ).setup()
        // Flags 0 and start id 1. The service keeps running through the recreate below.
        Robolectric.buildService(AudioGuideLocationService::class.java).create().startCommand(0, 1)
        settle()
        // Turned, the activity is made again: the guide goes on, and the new one shows its places.
        val host = controller.recreate().get()
        // Recreating the activity must not have stopped the service.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).nextStoppedService)
        // Looks the snackbar up by its text in the new activity's window; null while it is not
        // shown.
        fun snackbar() = host.window.decorView.findText("You are near Place 101")

        var seconds = 0L
        // a fix every 5 s, as the service asks for fixes 3 s apart
        fun moveTo(latitude: Double) = shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            this.latitude = latitude
            longitude = 18.5545
            seconds += 5
            elapsedRealtimeNanos = seconds * 1_000_000_000
        })
        moveTo(54.4160) // about 350 m north of place 101
        settle()
        // The distant position must not show a snackbar.
        assertEquals(null, snackbar())
        moveTo(54.4129) // about 11 m from place 101
        // Waits for the snackbar, then separately for the stored visit, since each appears at its
        // own time.
        settle { snackbar() != null }
        settle { 101 in visited.getVisitedPlaces(7) }
        // Exactly place 101, so the distant position stored nothing.
        assertEquals(setOf(101), visited.getVisitedPlaces(7))

        // Its action opens the place, its audio to start.
        host.window.decorView.findText(host.getString(R.string.visit))!!.performClick()
        // Lets the navigation triggered by the click take place.
        settle()
        val navHost = host.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // The destination sits inside the place-detail graph, so the check is on its parent's id.
        assertEquals(R.id.feature_place_detail, navHost.navController.currentDestination!!.parent!!.id)
        // The opened fragment's slug argument asks it to start the audio.
        assertEquals(PlaceDetailFragment.startAudio, navHost.childFragmentManager.primaryNavigationFragment!!.arguments!!.slug)
    }

    @Test
    fun aScannedBeaconThatAPlaceCarriesEmitsThatPlace() {
        // Place 106 is far from 101 and is the only one that carries the beacon address scanned
        // below.
        activeTrip(place(101, 1, 54.4128), place(106, 2, 54.4990, beaconId = "AA:BB:CC:DD:EE:06"))
        val adapter = (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        shadowOf(adapter).setEnabled(true)
        // Registers a scan result for that address with RSSI -60, which the beacon service finds
        // once it scans.
        shadowOf(adapter.bluetoothLeScanner).addScanResult(ScanResult(adapter.getRemoteDevice("AA:BB:CC:DD:EE:06"), null, -60, 0))
        // Observed before the service starts, so no event can be missed.
        val places = newPlaces()
        Robolectric.buildService(AudioGuideBeaconService::class.java).create().startCommand(0, 1)
        settle { places.isNotEmpty() }
        assertEquals(listOf(106), places)
    }

    @Test
    fun aVisitedPlaceIsNotEmittedAgain() {
        // Both places lie at the same point, and 101 is marked visited before any position
        // arrives.
        activeTrip(place(101, 1, 54.4128), place(102, 2, 54.4128))
        runBlocking { manager.Database().addVisitedPlace(7, 101) }
        val places = newPlaces()
        runBlocking { manager.ActiveTripManager(7).onLocation(54.4128, 18.5545) }
        settle { places.isNotEmpty() }
        // One position covers both places, but only the unvisited 102 is emitted.
        assertEquals(listOf(102), places)
    }
}
