/*
 * Checks how BackgroundTaskExecutor chooses and runs tasks. The component offers three Step tasks,
 * which write their names into the shared `ran` list, and a provider that pairs task names with
 * numbers. A run with an empty Bundle is expected to run only the tasks the provider numbers,
 * lowest number first. It should return one state per task run, with the throwing step reported as
 * an ERROR. A Bundle that names one task is expected to run only that task.
 */
package pl.norririo.framework.core_treespot_framework.backgroundTask

import android.os.Bundle
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import pl.norririo.framework.core.extensions.putServiceTask
import pl.norririo.framework.core.taskSystem.BackgroundTask
import pl.norririo.framework.core.taskSystem.ServiceTask
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core.taskSystem.TaskState
import pl.norririo.framework.core_treespot_framework.component.ApplicationComponent
import pl.norririo.framework.core_treespot_framework.database.TreespotDatabase
import pl.norririo.framework.core_treespot_framework.settings.cache.SynchronizationPreferences
import pl.norririo.framework.core_treespot_framework.tasks.CoreTreespotServiceTaskProvider

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BackgroundTaskExecutorTest {

    /**
     * Shared by every Step and by both runs in the test, so it has to be cleared between them.
     */
    private val ran = mutableListOf<String>()

    /**
     * Each Step adds its name before it may throw, so a failing step still appears in `ran`. The
     * four booleans are passed to BackgroundTask as they stand.
     */
    private inner class Step(name: String, private val fails: Boolean = false) : BackgroundTask(name, false, true, false, false) {
        override fun doExecute(receiver: (TaskState) -> Unit, errorReceiver: (TaskServiceState.ERROR) -> Unit) {
            ran += name
            if (fails) throw IllegalStateException(name)
        }
    }

    private val component = object : ApplicationComponent {
        override val modules = emptyList<org.koin.core.module.Module>()
        override fun initStartTasks() = Unit
        // "router" throws, which gives the ERROR state checked at states[1].
        override fun getBackgroundTasks(extras: Bundle) = listOf(Step("download"), Step("router", fails = true), Step("colors"))
        override fun getServiceTaskProvider(preferences: SynchronizationPreferences) =
            object : CoreTreespotServiceTaskProvider(preferences) {
                // "download" has no pair and "unknown" has no Step, so the empty-bundle run is
                // expected to leave both out. Ascending numbers put colors (90) before router
                // (100).
                override fun getServiceTasksForDatabase(database: TreespotDatabase): List<Pair<ServiceTask, Int>> =
                    listOf("router" to 100, "colors" to 90, "unknown" to 50)
            }
    }

    private val executor = BackgroundTaskExecutor(
        listOf(component), SynchronizationPreferences(RuntimeEnvironment.getApplication())
    )

    @Test
    fun aSynchronisationRunsTheProvidersTasksByAscendingNumberAndARequestOnlyItsOwn() {
        val states = executor.run(Bundle())
        // 90 < 100, so colors runs before router, and the throw in router does not stop the list
        // being recorded.
        assertEquals(listOf("colors", "router"), ran)
        // The states follow run order, so index 0 is colors and index 1 is router.
        assertEquals(TaskServiceState.FINISHED, states[0])
        assertEquals("router", (states[1] as TaskServiceState.ERROR).taskName)

        ran.clear()
        // Naming "download" runs it even though the provider gives it no number.
        executor.run(Bundle().apply { putServiceTask("download") })
        assertEquals(listOf("download"), ran)
    }
}
