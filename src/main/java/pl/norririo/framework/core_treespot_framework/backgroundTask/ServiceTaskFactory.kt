/*
 * Maps a service task name to a new task instance. BackgroundTaskExecutor tries this first and
 * falls back to the tasks that the components offer.
 */
package pl.norririo.framework.core_treespot_framework.backgroundTask

import pl.norririo.framework.core.taskSystem.BackgroundTask
import pl.norririo.framework.core.taskSystem.ServiceTask
import pl.norririo.framework.core_database.types.MultimediaType
import pl.norririo.framework.core_treespot_framework.file.FileType
import pl.norririo.framework.core_treespot_framework.tasks.TreespotTaskConstants

/** The guide-data task that a service task names; null for the tasks that other parts make. */
fun createServiceTask(serviceTask: ServiceTask): BackgroundTask? = when (serviceTask) {
    TreespotTaskConstants.UPDATE_DATABASE_TASK -> UpdateDatabaseTask()
    // Pictures are stored under their bare id and audio gets an .mp3 suffix, so id 12 becomes 12
    // in the pictures folder and 12.mp3 in the audio folder.
    TreespotTaskConstants.DOWNLOAD_PICTURES_TASK ->
        DownloadMultimediaTask(serviceTask, MultimediaType.IMAGE, FileType.PICTURES, "")
    TreespotTaskConstants.DOWNLOAD_AUDIO_TASK ->
        DownloadMultimediaTask(serviceTask, MultimediaType.SOUND, FileType.AUDIO, ".mp3")
    TreespotTaskConstants.LOAD_GPX_FILES -> LoadGpxFilesTask()
    TreespotTaskConstants.DOWNLOAD_GPX_TASK -> DownloadGpxTask()
    else -> null
}
