package pl.norririo.framework.core_treespot_framework.backgroundTask

import android.os.Bundle
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import pl.norririo.framework.core.extensions.SERVICE_TASKS_KEY
import pl.norririo.framework.core.taskSystem.BackgroundTask
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core_treespot_framework.component.ApplicationComponent
import pl.norririo.framework.core_treespot_framework.settings.cache.SynchronizationPreferences
import java.util.concurrent.Executors

/**
 * Runs the tasks of each request, one request after another on a thread of its own. A request
 * names its service tasks (Bundle.putServiceTask); one that names none is a synchronisation: the
 * tasks that the components' providers give, in their order.
 */
class BackgroundTaskExecutor(
    private val components: List<ApplicationComponent>,
    private val preferences: SynchronizationPreferences
) {
    private val scope = CoroutineScope(SupervisorJob() + Executors.newSingleThreadExecutor().asCoroutineDispatcher())

    fun execute(bundle: Bundle, onFinished: (List<TaskServiceState>) -> Unit = {}) {
        scope.launch { onFinished(run(bundle)) }
    }

    /** Runs the request's tasks on the calling thread; gives the state each one ended in. */
    fun run(bundle: Bundle): List<TaskServiceState> = tasksFor(bundle).map { task ->
        task.execute().also { Log.d("BackgroundTaskExecutor", "${task.name}: $it") }
    }

    /** The guide-data tasks are made here; the others are those the components offer. */
    private fun tasksFor(bundle: Bundle): List<BackgroundTask> {
        val offered = components.flatMap { it.getBackgroundTasks(bundle) }
        val named = bundle.getStringArrayList(SERVICE_TASKS_KEY)
            ?: components.mapNotNull { it.getServiceTaskProvider(preferences) }.flatMap { it.getServiceTasks() }
        return named.mapNotNull { name -> createServiceTask(name) ?: offered.firstOrNull { it.name == name } }
    }
}
