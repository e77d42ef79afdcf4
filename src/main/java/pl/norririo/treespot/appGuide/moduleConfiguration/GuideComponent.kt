/*
 * Registers the guide module with the application. It supplies one Koin module, runs no start
 * tasks, and creates a service task provider from the given preferences. The background task list
 * is built anew on each call, and DownloadMapTask receives the Bundle passed to that call.
 */
package pl.norririo.treespot.appGuide.moduleConfiguration

import android.os.Bundle
import org.koin.core.module.Module
import pl.norririo.framework.core.taskSystem.BackgroundTask
import pl.norririo.framework.core_treespot_framework.component.ApplicationComponent
import pl.norririo.framework.core_treespot_framework.map.DownloadMapTask
import pl.norririo.framework.core_treespot_framework.settings.cache.SynchronizationPreferences
import pl.norririo.framework.core_treespot_framework.tasks.CoreTreespotServiceTaskProvider
import pl.norririo.framework.guide.router.CreateNavigationRouterTask
import pl.norririo.framework.guide.router.LoadRouterParamColorsTask
import pl.norririo.framework.treespot_audioguide_framework.backgroundTasks.LoadAudioWithBeaconFromPlacesTask
import pl.norririo.treespot.application_core.ProjectConstants

/** The guide: its screens' view models and the synchronisation of its data. */
object GuideComponent : ApplicationComponent {

    /**
     * Built once, when the object is initialised; holds a single AppNavModule.
     */
    override val modules: List<Module> = listOf(AppNavModule())

    /**
     * Nothing is run when the component starts.
     */
    override fun initStartTasks() = Unit

    /** The router and its colours, the audio guide's trip (after each update, TreespotTasks), the offline map. */
    override fun getBackgroundTasks(extras: Bundle): List<BackgroundTask> =
        listOf(
            CreateNavigationRouterTask(),
            LoadRouterParamColorsTask(),
            LoadAudioWithBeaconFromPlacesTask(ProjectConstants.audioGuideCategoryId, ProjectConstants.BEACON_PARAM_ID),
            DownloadMapTask(extras)
        )

    /**
     * Each call creates a new provider around the preferences passed in.
     */
    override fun getServiceTaskProvider(preferences: SynchronizationPreferences): CoreTreespotServiceTaskProvider =
        GuideServiceTaskProvider(preferences)
}
