package pl.norririo.framework.core_treespot_framework.component

import android.content.Context
import android.os.Bundle
import org.koin.core.module.Module
import pl.norririo.framework.core.taskSystem.BackgroundTask
import pl.norririo.framework.core_treespot_framework.settings.cache.SynchronizationPreferences
import pl.norririo.framework.core_treespot_framework.tasks.CoreTreespotServiceTaskProvider

/**
 * A part of the app (the guide, the reports, ...) that the application joins: its Koin modules,
 * its first-run work and the tasks it gives the task service.
 */
interface ApplicationComponent {
    val modules: List<Module>

    /** Work done on the first start only, from the splash. */
    fun initStartTasks()

    /** The tasks this component offers for a request to the task service. */
    fun getBackgroundTasks(extras: Bundle): List<BackgroundTask>

    /** The tasks of a synchronisation, or null when the component has none. */
    fun getServiceTaskProvider(preferences: SynchronizationPreferences): CoreTreespotServiceTaskProvider?

    suspend fun onDatabaseCreation() {}

    fun onDatabaseManagerCreation(context: Context, url: String) {}
}
