/*
 * The guide-data API of the server's stand-in: the data file, the trips' GPX traces and the media
 * that the data file names.
 */
package pl.norririo.treespot.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File

/**
 * - GET /api/guide: the guide data (data/guide.json).
 * - GET /api/gpx: the GPX files, `[{"tripId": 201, "file": "201.gpx"}]`, one per trip in data/gpx.
 * - GET /gpx/<file>: one GPX file.
 * - GET /media/get/<id>: the file of the multimedia with that id in the data file.
 */
fun ReplacementServer.addGuideHandlers() {
    val guideFile = File(dataDir, "guide.json")
    val gpxDir = File(dataDir, "gpx")

    handle("/api/guide") { exchange, _ ->
        exchange.respond(200, guideFile.readBytes())
    }
    handle("/api/gpx") { exchange, _ ->
        val list = JsonArray()
        gpxDir.listFiles { file -> file.extension == "gpx" }.orEmpty().sortedBy { it.name }.forEach {
            list.add(JsonObject().apply {
                addProperty("tripId", it.nameWithoutExtension.toInt())
                addProperty("file", it.name)
            })
        }
        exchange.respond(200, list.toString().toByteArray())
    }
    handle("/gpx/") { exchange, name ->
        val file = File(gpxDir, name)
        if (name.contains("/") || !file.isFile) exchange.respond(404, "No trace $name")
        else exchange.respond(200, file.readBytes(), "application/gpx+xml")
    }
    handle("/media/get/") { exchange, id ->
        val guide = JsonParser().parse(guideFile.readText()).asJsonObject
        val path = guide.getAsJsonArray("multimedia")
            .map { it.asJsonObject }
            .firstOrNull { it["id"].asString == id }
            ?.get("file")?.asString
        val file = path?.let { File(dataDir, "media/$it") }
        if (file == null || !file.isFile) exchange.respond(404, "No multimedia $id")
        else exchange.respond(200, file.readBytes(), mediaType(file))
    }
}

private fun mediaType(file: File) = when (file.extension) {
    "png" -> "image/png"
    "jpg" -> "image/jpeg"
    "mp3" -> "audio/mpeg"
    else -> "application/octet-stream"
}
