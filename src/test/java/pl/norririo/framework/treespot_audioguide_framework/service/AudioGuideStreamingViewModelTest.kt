/*
 * Checks that AudioGuideStreamingViewModel turns a place reached on its trip into a PlaceActive
 * effect while nothing is playing. The test stores a one-place audio trip 7 through the manager's
 * database and observes the view model's effects from an owner held RESUMED. It then starts the
 * view model and reports a position to that trip's ActiveTripManager. Idling the main looper
 * delivers the resulting events before the checks.
 */
package pl.norririo.framework.treespot_audioguide_framework.service

import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.KoinComponent
import org.koin.core.get
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pl.norririo.library.audio_manager_library.manager.AudioguideManager
import pl.norririo.library.audio_manager_library.model.AudioType
import pl.norririo.library.audio_manager_library.model.AudioguidePlace
import pl.norririo.library.mvvm.architecture.liveData.observeEvent

@RunWith(RobolectricTestRunner::class)
class AudioGuideStreamingViewModelTest : KoinComponent {

    @Test
    fun aPlaceReachedWhileNothingPlaysBecomesActive() {
        val manager = get<AudioguideManager>()
        val place = AudioguidePlace(AudioType.URL, "http://127.0.0.1/media/get/2001", "Pachołek", 101, 1, 54.4128, 18.5545, "", 30f)
        runBlocking { manager.Database().updateAudioTrip(7, "Oliwa", listOf(place)) }
        val owner = object : LifecycleOwner {
            // RESUMED from the start, so the observer is active without stepping through the
            // lifecycle.
            val registry = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
            override fun getLifecycle() = registry
        }
        val viewModel = AudioGuideStreamingViewModel(7, manager)
        val active = mutableListOf<Int>()
        // The cast makes any other effect type fail the test with an exception, so only the item
        // ids of PlaceActive effects are collected.
        viewModel.newAudioEffect.observeEvent(owner) { active += (it as AudioGuideStreamingViewEffect.PlaceActive).audioPlace.itemId }
        viewModel.start()

        runBlocking { manager.ActiveTripManager(7).onLocation(54.4128, 18.5545) }
        // Idled three times so that work posted while earlier work was handled also runs.
        repeat(3) { shadowOf(Looper.getMainLooper()).idle() }

        assertEquals(listOf(101), active)
        // Activating a place is expected to leave the guide in the NORMAL state.
        assertEquals(AudioGuideState.NORMAL, viewModel.audioGuideState.value)
    }
}
