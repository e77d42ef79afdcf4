/*
 * Lists the ids of one multimedia type from the database and walks them in id order. Each id whose
 * file is missing is downloaded from /media/get/<id>. Progress is reported after every id, whether
 * it was fetched or skipped. Files already in the folder are skipped, so a cancelled or failed run
 * can be repeated and it resumes where it stopped. Cancellation works through a thread interrupt,
 * which is checked before each file.
 */
package pl.norririo.framework.core_treespot_framework.backgroundTask

import pl.norririo.framework.core.taskSystem.BackgroundTask
import pl.norririo.framework.core.taskSystem.ServiceTask
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core.taskSystem.TaskState
import pl.norririo.framework.core_database.types.MultimediaType
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.framework.core_treespot_framework.file.FileType
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_database.int
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql

/**
 * Stores every multimedia of the [type] in the database that is not stored yet, as
 * `<id><suffix>` in the folder of [fileType], for use offline.
 */
class DownloadMultimediaTask(
    name: ServiceTask,
    private val type: MultimediaType,
    private val fileType: FileType,
    private val suffix: String
) : BackgroundTask(
    name = name,
    waitUntilTaskServiceIsRunning = true,
    startTaskServiceForTask = false,
    showNotificationSnackBar = false,
    showCancelButton = true
) {
    override fun doExecute(receiver: (TaskState) -> Unit, errorReceiver: (TaskServiceState.ERROR) -> Unit) {
        val ids = TreespotDatabaseManager.query(RawSql("SELECT id FROM multimedia WHERE type = ? ORDER BY id", listOf(type))) {
            it.int("id")
        }
        val folder = TreespotApplication.fileSettings.getFileProvider(fileType)
        ids.forEachIndexed { index, id ->
            if (Thread.interrupted()) throw InterruptedException()
            if (!folder.exists("$id$suffix")) GuideServer.download("/media/get/$id", folder.file("$id$suffix"))
            // With 40 ids, the third reports TaskState(3, 40); an empty id list reports nothing.
            receiver(TaskState(index + 1, ids.size))
        }
    }
}
