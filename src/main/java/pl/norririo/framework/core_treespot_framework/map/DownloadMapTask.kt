/*
 * Computes the tiles for the chosen bounds between the offline zoom limits. Each tile not yet in
 * the map folder is downloaded as <tile>.png, and progress is reported after every tile. Tiles
 * that already exist are skipped, so a repeated run fetches only what is missing. An interrupt,
 * checked before each tile, cancels the run and ends it as ERROR.
 */
package pl.norririo.framework.core_treespot_framework.map

import android.os.Bundle
import com.google.android.gms.maps.model.LatLngBounds
import pl.norririo.framework.core.taskSystem.BackgroundTask
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core.taskSystem.TaskState
import pl.norririo.framework.core_treespot_framework.backgroundTask.GuideServer
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.framework.core_treespot_framework.file.FileType
import pl.norririo.framework.core_treespot_framework.tasks.TreespotTaskConstants
import pl.norririo.treespot.application_settings.moduleConfiguration.SettingsSettings

/**
 * Stores the map tiles of the area the request names ("offlineMapsBounds"; else the district's),
 * at the offline zooms, from the tile server into the map folder, for the offline map layer.
 */
class DownloadMapTask(extras: Bundle) : BackgroundTask(
    name = TreespotTaskConstants.DOWNLOAD_MAP_TASK,
    waitUntilTaskServiceIsRunning = true,
    startTaskServiceForTask = true,
    showNotificationSnackBar = true,
    showCancelButton = true
) {
    /**
     * The bounds are read once, when the task is built; without an offlineMapsBounds parcel, the
     * area from the settings is used.
     */
    private val bounds = extras.getParcelable<LatLngBounds>("offlineMapsBounds") ?: SettingsSettings.offlineMapsBounds

    override fun doExecute(receiver: (TaskState) -> Unit, errorReceiver: (TaskServiceState.ERROR) -> Unit) {
        val folder = TreespotApplication.fileSettings.getFileProvider(FileType.MAP)
        val tiles = MapAreaUtils.tiles(
            SettingsSettings.maxOfflineMapsZoom, SettingsSettings.minOfflineMapsZoom, bounds.southwest, bounds.northeast
        )
        // With 500 tiles, progress goes from TaskState(1, 500) to TaskState(500, 500), counting
        // skipped tiles too.
        tiles.forEachIndexed { index, tile ->
            if (Thread.interrupted()) throw InterruptedException()
            // The tile's string form names both the server path and the stored file, so the two
            // always match.
            if (!folder.exists("$tile.png")) GuideServer.download("/tiles/$tile.png", folder.file("$tile.png"))
            receiver(TaskState(index + 1, tiles.size))
        }
    }
}
