package pl.norririo.treespot.appGuide.location.locationButton

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import com.github.coneys.coroutinePermission.CoroutinePermissions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock
import pl.norririo.treespot.appGuide.GuideTestSupport.waitUntil
import java.time.Duration
import pl.norririo.treespot.appGuide.location.locationButton.UserLocationButtonState.FOLLOW_LOCATION
import pl.norririo.treespot.appGuide.location.locationButton.UserLocationButtonState.FOLLOW_ROTATION
import pl.norririo.treespot.appGuide.location.locationButton.UserLocationButtonState.IDLE
import pl.norririo.treespot.appGuide.location.locationButton.data.UserLocationViewEffect

/**
 * Takes the location button's view model through its three states, using Robolectric's location
 * manager and a fake compass. Each click moves to the next state: from idle to following the
 * location, then to following the rotation, then back to idle. Effects are collected from the view
 * model's effect stream as they are handled. The second test switches every provider off and
 * expects the button to fall back to idle with a single location-disabled effect.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = android.app.Application::class)
class UserLocationViewModelTest {

    private val app = RuntimeEnvironment.getApplication()
    private val locations = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    /**
     * The fake compass keeps the heading callback while started and drops it on stop. The test can
     * therefore both send headings and see whether rotation tracking has ended.
     */
    private val compass = object : FollowRotationController {
        var onHeading: ((Float) -> Unit)? = null
        override fun start(onHeading: (Float) -> Unit) { this.onHeading = onHeading }
        override fun stop() { onHeading = null }
    }
    private val viewModel = UserLocationViewModel(CoroutinePermissions.getInstance(), compass)
    private val effects = mutableListOf<UserLocationViewEffect>()
    /**
     * Assumes the view model has already published a state.
     */
    private val state get() = viewModel.stateData.value!!

    init {
        // The permission is granted in `init`, so every test can click the button without a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Each effect is recorded once; `getIfNotHandled` returns null for an effect that has
        // already been taken.
        viewModel.effectData.observeForever { it.getIfNotHandled()?.let(effects::add) }
    }

    @Test
    fun eachClickFollowsMoreUntilTheButtonIsIdleAgain() {
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        viewModel.onUserLocationButtonClicked()
        // Fixes, every 20 s, until the second one has moved the map.
        waitUntil {
            // Advancing the clock 20 s before each fix gives it a newer elapsed time than the last
            // one.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(20))
            shadowOf(locations).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
                latitude = 54.41
                longitude = 18.55
                elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            })
            // Loops until two effects have arrived: the first fix shows the position, and the
            // second moves the map.
            effects.size >= 2
        }
        assertEquals(FOLLOW_LOCATION, state.buttonState)
        assertTrue(effects[0] is UserLocationViewEffect.ShowUserPosition && effects[1] is UserLocationViewEffect.MoveMapToCameraUpdate)

        viewModel.onUserLocationButtonClicked()
        // Compass headings are delivered only after the second click has started the compass.
        compass.onHeading!!(30f)
        assertEquals(FOLLOW_ROTATION, state.buttonState)
        // The map is rotated against the heading, so a heading of 30° gives a rotation of −30.
        assertEquals(-30f, state.rotation)

        viewModel.onUserLocationButtonClicked()
        assertEquals(IDLE, state.buttonState)
        // The third click stops the compass, which clears the stored callback.
        assertEquals(null, compass.onHeading)
    }

    @Test
    fun withLocationSwitchedOffTheButtonFallsBackToIdle() {
        // Every provider is off, not just GPS, so no fix can come.
        locations.allProviders.forEach { shadowOf(locations).setProviderEnabled(it, false) }
        viewModel.onUserLocationButtonClicked()
        waitUntil { state.buttonState == IDLE }
        // The only effect is the location-disabled notice.
        assertEquals(listOf(UserLocationViewEffect.LocationDisabled), effects)
    }
}
