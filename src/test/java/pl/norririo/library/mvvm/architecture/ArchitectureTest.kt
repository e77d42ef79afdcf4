/*
 * Checks the mvvm library's LiveData helpers. scanMap and its state variants fold each new result
 * into the last state. Events wrapped in LifecycledObject are each handled once, even by an
 * observer added later. OngoingRequest's catch and catch_ pass on only failures not marked as
 * handled. resumedOwner returns an owner already RESUMED, so observeEvent delivers without
 * stepping through the lifecycle.
 */
package pl.norririo.library.mvvm.architecture

import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import java.io.IOException
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import pl.norririo.library.lifecycledObject.LifecycledObject
import pl.norririo.library.mvvm.architecture.error.OngoingRequest
import pl.norririo.library.mvvm.architecture.liveData.observeEvent
import pl.norririo.library.mvvm.architecture.liveData.postEvent
import pl.norririo.library.mvvm.architecture.liveData.scanMap
import pl.norririo.library.mvvm.architecture.liveData.state.BoxedValue
import pl.norririo.library.mvvm.architecture.liveData.state.getCurrentValue
import pl.norririo.library.mvvm.architecture.liveData.state.stateScanMap
import pl.norririo.library.mvvm.architecture.liveData.state.stateSilentScanMap

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ArchitectureTest {

    private fun resumedOwner() = object : LifecycleOwner {
        val registry = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
        override fun getLifecycle() = registry
    }

    @Test
    fun scanMapFoldsEachResultIntoTheLastStateAndEmitsNothingBefore() {
        val state = MediatorLiveData<Int>()
        val results = MutableLiveData<Int>()
        // The seed is 10: result 1 gives 10+1 = 11, then result 2 gives 11+2 = 13.
        scanMap(state, 10, results) { last, result -> last + result }
        // A MediatorLiveData listens to its sources only while it has an active observer, so
        // without this the results would never reach `state`.
        state.observeForever {}
        // The seed alone is not emitted; state stays null until the first result arrives.
        assertNull(state.value)
        results.value = 1
        results.value = 2
        assertEquals(13, state.value)
    }

    @Test
    fun silentAndNotifiedResultsReduceIntoOneStateAndOnlyTheNotifiedAreSeen() {
        val state = MediatorLiveData<BoxedValue<List<String>>>()
        val results = MutableLiveData<String>()
        val silentResults = MutableLiveData<String>()
        // Both helpers fold into the same state from the same empty seed. Only the first one is
        // expected to notify observers.
        state.stateScanMap(emptyList(), results) { last, result -> last + result }
        state.stateSilentScanMap(emptyList(), silentResults) { last, result -> last + result }
        val seen = mutableListOf<List<String>>()
        // Each emission is a BoxedValue, which is unwrapped to its list here.
        state.observeForever { seen += it.value }

        results.value = "category"
        silentResults.value = "name"
        // The silent result still updated the current value: "name" is present even though no
        // observer saw it.
        assertEquals(listOf("category", "name"), state.getCurrentValue())
        results.value = "photo"

        // Trace: "category" is emitted as [category]. "name" changes the state without emitting.
        // "photo" emits [category, name, photo].
        assertEquals(listOf(listOf("category"), listOf("category", "name", "photo")), seen)
    }

    @Test
    fun eventsPostedInARowAreEachHandledOnce() {
        val events = MutableLiveData<LifecycledObject<Int>>()
        val handled = mutableListOf<Int>()
        // Both events are posted before any observer exists. The test expects both to be handled,
        // not only the last one.
        events.postEvent(1)
        events.postEvent(2)
        events.observeEvent(resumedOwner()) { handled += it }
        // Runs the posted values on the main looper so the observer receives them.
        shadowOf(Looper.getMainLooper()).idle()
        // A recreated view observes again: the last event is not handed a second time.
        events.observeEvent(resumedOwner()) { handled += it }
        // The second observer added nothing, so each event was handled exactly once.
        assertEquals(listOf(1, 2), handled)
    }

    @Test
    fun onlyAnUnhandledFailureReachesTheHandler() = runBlocking {
        val handled = mutableListOf<Any>()
        // A function that throws reaches the handler with its message.
        OngoingRequest(throwableFunction = { throw IOException("server down") }).catch { handled += it.message!! }
        // A function that returns normally reaches no handler.
        OngoingRequest(throwableFunction = {}).catch { handled += it }
        // No throwable and not handled: nothing to report.
        OngoingRequest(null, false).catch { handled += it }
        // catch_ receives the wrapper and reads the throwable from it.
        OngoingRequest(IOException("bad response"), false).catch_ { handled += it.throwable.message!! }
        // Marked as handled, so the handler is skipped.
        OngoingRequest(IOException("handled"), true).catch { handled += it }
        assertEquals(listOf("server down", "bad response"), handled)
    }
}
