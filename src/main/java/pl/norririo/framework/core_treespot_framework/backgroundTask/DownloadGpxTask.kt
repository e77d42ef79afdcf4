/*
 * Downloads the GPX list and saves it, then downloads each file the list names into the GPX
 * folder, reporting progress after each file. Because downloads go through a .part file, a failed
 * file leaves any earlier copy in place. Files fetched before a failure stay. An exception ends
 * the task as ERROR through BackgroundTask.execute.
 */
package pl.norririo.framework.core_treespot_framework.backgroundTask

import org.json.JSONArray
import pl.norririo.framework.core.taskSystem.BackgroundTask
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core.taskSystem.TaskState
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.framework.core_treespot_framework.file.FileType
import pl.norririo.framework.core_treespot_framework.tasks.TreespotTaskConstants

/**
 * Downloads the list of the trips' GPX files from the server (`/api/gpx`) and the files that it
 * names into the GPX folder, for LoadGpxFilesTask to load.
 */
class DownloadGpxTask : BackgroundTask(
    name = TreespotTaskConstants.DOWNLOAD_GPX_TASK,
    waitUntilTaskServiceIsRunning = true,
    startTaskServiceForTask = false,
    showNotificationSnackBar = false,
    showCancelButton = false
) {
    override fun doExecute(receiver: (TaskState) -> Unit, errorReceiver: (TaskServiceState.ERROR) -> Unit) {
        val folder = TreespotApplication.fileSettings.getFileProvider(FileType.GPX)
        // The list is saved into the folder, not only read, because LoadGpxFilesTask reads it from
        // there later.
        GuideServer.download("/api/gpx", folder.file(LoadGpxFilesTask.GPX_LIST))
        val list = JSONArray(folder.file(LoadGpxFilesTask.GPX_LIST).readText())
        repeat(list.length()) { index ->
            val file = folder.file(list.getJSONObject(index).getString("file"))
            // Only the last path segment of the entry's file goes into the server path.
            GuideServer.download("/gpx/${file.name}", file)
            receiver(TaskState(index + 1, list.length()))
        }
    }
}
