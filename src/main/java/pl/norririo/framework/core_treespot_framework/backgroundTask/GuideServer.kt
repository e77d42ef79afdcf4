/*
 * Fetches paths relative to the base URL over HttpURLConnection and blocks the calling thread. The
 * download method writes the bytes to a temporary .part file and then renames it onto the target.
 */
package pl.norririo.framework.core_treespot_framework.backgroundTask

import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/** Reads from the guide's server, TreespotApplication.baseUrl; blocking. */
internal object GuideServer {

    fun get(path: String): ByteArray {
        // Trailing slashes of the base are trimmed because every path given here starts with one.
        val url = TreespotApplication.baseUrl.trimEnd('/') + path
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.connectTimeout = 15_000
        connection.readTimeout = 30_000
        try {
            // Any status but 200 throws, so callers never store an error response as a file.
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                throw IOException("${connection.responseCode} ${connection.responseMessage} from $url")
            }
            return connection.inputStream.use { it.readBytes() }
        } finally {
            connection.disconnect()
        }
    }

    /** Writes the download to [file] only once it is whole. */
    fun download(path: String, file: File) {
        val part = File(file.path + ".part")
        // The whole body is held in memory before it is written.
        part.writeBytes(get(path))
        if (!part.renameTo(file)) throw IOException("Cannot write $file")
    }
}
