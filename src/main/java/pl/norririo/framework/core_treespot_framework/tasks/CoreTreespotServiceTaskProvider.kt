package pl.norririo.framework.core_treespot_framework.tasks

import pl.norririo.framework.core.taskSystem.ServiceTask
import pl.norririo.framework.core_treespot_framework.database.TreespotDatabase
import pl.norririo.framework.core_treespot_framework.settings.cache.SynchronizationPreferences

/**
 * The tasks of a synchronisation, in groups, each task with its number. The database update runs
 * first, as the other tasks work on the data that it brings; the rest by ascending number, so that
 * the trips' traces are downloaded and loaded before the router's colours and the router are made
 * of them.
 */
abstract class CoreTreespotServiceTaskProvider(
    private val synchronizationPreferences: SynchronizationPreferences
) {
    open fun getOfflinePhotoTasks(): List<Pair<ServiceTask, Int>> = emptyList()

    open fun getQuestMultimediaTasks(): List<Pair<ServiceTask, Int>> = emptyList()

    open fun getAudioGuideMultimediaTasks(): List<Pair<ServiceTask, Int>> = emptyList()

    open fun getPanoramasTasks(): List<Pair<ServiceTask, Int>> = emptyList()

    open fun getMapOfflineTasks(): List<Pair<ServiceTask, Int>> = emptyList()

    abstract fun getServiceTasksForDatabase(database: TreespotDatabase): List<Pair<ServiceTask, Int>>

    /** Every task of a synchronisation in the order to run them; photos and map as the user chose. */
    fun getServiceTasks(): List<ServiceTask> = (
            TreespotDatabase.values().flatMap { getServiceTasksForDatabase(it) } +
                    getQuestMultimediaTasks() + getAudioGuideMultimediaTasks() + getPanoramasTasks() +
                    (if (synchronizationPreferences.offlinePhotos) getOfflinePhotoTasks() else emptyList()) +
                    (if (synchronizationPreferences.offlineMap) getMapOfflineTasks() else emptyList())
            ).sortedWith(compareBy({ it.first != TreespotTaskConstants.UPDATE_DATABASE_TASK }, { it.second })).map { it.first }
}
