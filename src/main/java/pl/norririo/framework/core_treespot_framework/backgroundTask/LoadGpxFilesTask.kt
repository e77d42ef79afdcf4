/*
 * Reads the gpx.json list from the GPX folder. For each entry, it parses the named GPX file into
 * track segments and replaces that trip's rows in trace_point. readSegments turns the XML into
 * triples of latitude, longitude and elevation. storeTrace writes each trip in a transaction of
 * its own. Progress is reported after each trip. A missing list ends the task as FINISHED with no
 * progress.
 */
package pl.norririo.framework.core_treespot_framework.backgroundTask

import android.content.ContentValues
import android.util.Xml
import org.json.JSONArray
import org.xmlpull.v1.XmlPullParser
import pl.norririo.framework.core.taskSystem.BackgroundTask
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core.taskSystem.TaskState
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.framework.core_treespot_framework.file.FileType
import pl.norririo.framework.core_treespot_framework.tasks.TreespotTaskConstants
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import java.io.File

/**
 * Loads the GPX files that DownloadGpxTask put into the GPX folder: each trip's trace goes, segment
 * by segment, into the database.
 */
class LoadGpxFilesTask : BackgroundTask(
    name = TreespotTaskConstants.LOAD_GPX_FILES,
    waitUntilTaskServiceIsRunning = true,
    startTaskServiceForTask = false,
    showNotificationSnackBar = false,
    showCancelButton = false
) {
    override fun doExecute(receiver: (TaskState) -> Unit, errorReceiver: (TaskServiceState.ERROR) -> Unit) {
        val folder = TreespotApplication.fileSettings.getFileProvider(FileType.GPX)
        // With no list, as before DownloadGpxTask has run, there is nothing to load.
        if (!folder.exists(GPX_LIST)) return
        val list = JSONArray(folder.file(GPX_LIST).readText())
        repeat(list.length()) { index ->
            val entry = list.getJSONObject(index)
            // A missing or malformed file throws and ends the task as ERROR. Trips stored before
            // it keep their new traces, since each trip commits separately.
            storeTrace(entry.getInt("tripId"), readSegments(folder.file(entry.getString("file"))))
            receiver(TaskState(index + 1, list.length()))
        }
    }

    private fun storeTrace(tripId: Int, segments: List<List<DoubleArray>>) {
        val db = TreespotDatabaseManager.database
        // The delete and the inserts share one transaction, so a failed insert leaves the trip's
        // old trace in place.
        db.beginTransaction()
        try {
            // The old points are removed first, so loading a trip again does not duplicate them.
            db.delete("trace_point", "trip_id = ?", arrayOf(tripId.toString()))
            // Segment and position are zero-based: the second point of the first segment is stored
            // as segment 0, position 1.
            segments.forEachIndexed { segment, points ->
                points.forEachIndexed { position, (latitude, longitude, altitude) ->
                    db.insertOrThrow("trace_point", null, ContentValues().apply {
                        put("trip_id", tripId)
                        put("segment", segment)
                        put("position", position)
                        put("latitude", latitude)
                        put("longitude", longitude)
                        put("altitude", altitude)
                    })
                }
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /** The track segments of a GPX file, each point as latitude, longitude and elevation. */
    private fun readSegments(file: File): List<List<DoubleArray>> = file.inputStream().use { input ->
        val parser = Xml.newPullParser().apply { setInput(input, null) }
        val segments = mutableListOf<MutableList<DoubleArray>>()
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            // Only start tags are acted on; text and end tags are passed over.
            if (parser.eventType != XmlPullParser.START_TAG) continue
            // Points go into the latest trkseg, so a trkpt is expected after one. An ele tag fills
            // index 2 of the latest point, which stays 0.0 when the point has no elevation.
            when (parser.name) {
                "trkseg" -> segments += mutableListOf<DoubleArray>()
                "trkpt" -> segments.last() += doubleArrayOf(
                    parser.getAttributeValue(null, "lat").toDouble(),
                    parser.getAttributeValue(null, "lon").toDouble(),
                    0.0
                )
                "ele" -> segments.lastOrNull()?.lastOrNull()?.set(2, parser.nextText().trim().toDouble())
            }
        }
        segments
    }

    companion object {
        /**
         * The name of the list file that DownloadGpxTask writes and this task reads.
         */
        const val GPX_LIST = "gpx.json"
    }
}
