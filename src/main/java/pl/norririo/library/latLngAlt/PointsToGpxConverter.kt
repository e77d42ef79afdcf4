/*
 * Builds a GPX 1.1 document as a single string. It holds one track with one segment, and each
 * point becomes one trkpt, in list order, with its altitude as elevation.
 */
package pl.norririo.library.latLngAlt

/**
 * Writes the points as one GPX 1.1 track.
 */
object PointsToGpxConverter {
    fun create(points: List<LatLngAlt>, name: String): String = buildString {
        append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
        append("<gpx version=\"1.1\" creator=\"treespot\" xmlns=\"http://www.topografix.com/GPX/1/1\">\n")
        append("<trk><name>").append(escape(name)).append("</name><trkseg>\n")
        points.forEach {
            append("<trkpt lat=\"${it.latitude}\" lon=\"${it.longitude}\"><ele>${it.altitude}</ele></trkpt>\n")
        }
        append("</trkseg></trk>\n</gpx>\n")
    }

    /**
     * Only the track name is escaped; coordinates are written as numbers.
     */
    private fun escape(text: String) =
        text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
}
