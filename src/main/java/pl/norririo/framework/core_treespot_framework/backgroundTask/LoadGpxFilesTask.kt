package pl.norririo.framework.core_treespot_framework.backgroundTask

import pl.norririo.framework.core.taskSystem.BackgroundTask
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core.taskSystem.TaskState
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.framework.core_treespot_framework.file.FileType
import pl.norririo.framework.core_treespot_framework.tasks.TreespotTaskConstants

/**
 * Loads the list of the trips' GPX files from the server (`/api/gpx`) into the GPX folder, for
 * DownloadGpxTask to fetch.
 */
class LoadGpxFilesTask : BackgroundTask(
    name = TreespotTaskConstants.LOAD_GPX_FILES,
    waitUntilTaskServiceIsRunning = true,
    startTaskServiceForTask = false,
    showNotificationSnackBar = false,
    showCancelButton = false
) {
    override fun doExecute(receiver: (TaskState) -> Unit, errorReceiver: (TaskServiceState.ERROR) -> Unit) {
        GuideServer.download("/api/gpx", TreespotApplication.fileSettings.getFileProvider(FileType.GPX).file(GPX_LIST))
        receiver(TaskState(1, 1))
    }

    companion object {
        const val GPX_LIST = "gpx.json"
    }
}
