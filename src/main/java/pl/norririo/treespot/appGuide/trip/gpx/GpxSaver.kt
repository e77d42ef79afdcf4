/*
 * Turns a list of points into GPX text and writes it as a .gpx file, either in the app cache
 * directory or in the public Downloads folder. Both entry points build the text with
 * PointsToGpxConverter and hand it to one private writer, and any exception while writing comes
 * back as a null File.
 */
package pl.norririo.treespot.appGuide.trip.gpx

import android.content.Context
import android.os.Environment
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.latLngAlt.PointsToGpxConverter
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.util.UUID

object GpxSaver {
    /**
     * The default random UUID gives each call a distinct file name, so repeated exports do not
     * collide.
     */
    fun createGpx(context: Context, points: List<LatLngAlt>, name: String = UUID.randomUUID().toString()): File? {
        val gpx = PointsToGpxConverter.create(points, name)
        return runCatching {
            saveGpx(context.cacheDir, name, gpx)
        }.getOrNull()
    }


    fun createGpxAndSaveInDownloads(points: List<LatLngAlt>, name: String = UUID.randomUUID().toString()): File? {
        val downloadsFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath
        val parentDir = File(downloadsFolder)
        // The mkdirs result is ignored; if the folder still does not exist, the write fails and
        // null is returned.
        parentDir.mkdirs()
        val gpx = PointsToGpxConverter.create(points, name)
        return runCatching { saveGpx(parentDir, name, gpx) }.getOrNull()
    }

    private fun saveGpx(parentDir: File, name: String, gpx: String): File {
        // The name is used as given, so FileOutputStream replaces an existing file with the same
        // name.
        val path = parentDir.absolutePath + "/" + name + ".gpx"
        val file = File(path)
        val outputStream = FileOutputStream(file)
        val outputStreamWriter = OutputStreamWriter(outputStream)
        // Closing flushes the buffered writer; without it the file may be left incomplete. It is
        // closed when the write throws too.
        outputStreamWriter.use { it.write(gpx) }
        return file
    }
}
