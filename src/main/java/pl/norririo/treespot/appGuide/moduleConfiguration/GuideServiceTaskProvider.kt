/*
 * Declares which service tasks this guide module uses for each download category and for each
 * database. Photo, audio-guide and map downloads each get one task from TreespotTaskConstants,
 * each paired with its own integer. Quest multimedia and panoramas get no tasks. The per-database
 * tasks come from TreespotTasks.
 */
package pl.norririo.treespot.appGuide.moduleConfiguration

import pl.norririo.framework.core.taskSystem.ServiceTask
import pl.norririo.framework.core_treespot_framework.database.TreespotDatabase
import pl.norririo.framework.core_treespot_framework.settings.cache.SynchronizationPreferences
import pl.norririo.framework.core_treespot_framework.tasks.CoreTreespotServiceTaskProvider
import pl.norririo.framework.core_treespot_framework.tasks.TreespotTaskConstants

class GuideServiceTaskProvider(
    synchronizationPreferences: SynchronizationPreferences
):
    CoreTreespotServiceTaskProvider(synchronizationPreferences) {
    override fun getOfflinePhotoTasks(): List<Pair<ServiceTask, Int>> = listOf(
        TreespotTaskConstants.DOWNLOAD_PICTURES_TASK to 2
    )

    override fun getQuestMultimediaTasks(): List<Pair<ServiceTask, Int>> = emptyList()

    override fun getAudioGuideMultimediaTasks(): List<Pair<ServiceTask, Int>> = listOf(
        TreespotTaskConstants.DOWNLOAD_AUDIO_TASK to 3
    )

    override fun getPanoramasTasks(): List<Pair<ServiceTask, Int>> = emptyList()

    override fun getMapOfflineTasks(): List<Pair<ServiceTask, Int>> = listOf(
        TreespotTaskConstants.DOWNLOAD_MAP_TASK to 1
    )

    /**
     * Only the NORMAL database gets the TreespotTasks list; any other database gets an empty list.
     */
    override fun getServiceTasksForDatabase(database: TreespotDatabase): List<Pair<ServiceTask, Int>> {
        return if (database == TreespotDatabase.NORMAL) {
            TreespotTasks.getTasks()
        } else emptyList()
    }
}
