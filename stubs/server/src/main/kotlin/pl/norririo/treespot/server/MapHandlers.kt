/*
 * The map API of the server's stand-in: tiles for the offline map area and routes on the district's
 * OSM extract.
 */
package pl.norririo.treespot.server

import com.graphhopper.GHRequest
import com.graphhopper.util.shapes.GHPoint
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.file.Files

/**
 * - GET /tiles/<zoom>/<x>/<y>.png: the map tile, a plain placeholder (data/tiles/tile.png).
 * - GET /navigation-data-test/route?type=foot&latitude=..&longitude=..: the route through the
 *   points (the parameters repeat, one pair a point) for foot, bike or car, as the navigation
 *   engine's FoundRoute in protobuf: its trace, field 1, each point's latitude, longitude and
 *   altitude as doubles in fields 1 to 3.
 */
fun ReplacementServer.addMapHandlers() {
    val tile = File(dataDir, "tiles/tile.png")
    val hopper by lazy { importGraph(File(dataDir, "osm/district.osm"), Files.createTempDirectory("osm").toFile()) }

    handle("/tiles/") { exchange, rest ->
        if (rest.matches(Regex("\\d+/\\d+/\\d+\\.png"))) exchange.respond(200, tile.readBytes(), "image/png")
        else exchange.respond(404, "No tile $rest")
    }
    handle("/navigation-data-test/route") { exchange, _ ->
        val query = exchange.requestURI.query.orEmpty().split("&").map { it.substringBefore("=") to it.substringAfter("=") }
        val values = { name: String -> query.filter { it.first == name }.map { it.second.toDouble() } }
        val points = values("latitude").zip(values("longitude")) { latitude, longitude -> GHPoint(latitude, longitude) }
        val type = query.firstOrNull { it.first == "type" }?.second ?: "foot"
        val response = synchronized(hopper) { hopper.route(GHRequest(points).setVehicle(type)) }
        if (response.hasErrors()) exchange.respond(404, response.errors.joinToString())
        else exchange.respond(200, foundRoute(response.best.points.map { doubleArrayOf(it.lat, it.lon, it.ele.takeIf { ele -> !ele.isNaN() } ?: 0.0) }), "application/protobuf")
    }
}

private fun foundRoute(trace: List<DoubleArray>) = ByteArrayOutputStream().apply {
    trace.forEach { point ->
        val message = ByteBuffer.allocate(27).order(ByteOrder.LITTLE_ENDIAN)
        point.forEachIndexed { index, value -> message.put(((index + 1) shl 3 or 1).toByte()).putDouble(value) }
        write(0x0A)
        write(27)
        write(message.array())
    }
}.toByteArray()
