/*
 * The online route endpoint of the navigation engine's server (OnlineRouteFinder), which can't be
 * had here: routes along the forest paths that the trips' GPX traces draw.
 */
package pl.norririo.treespot.server

import java.io.ByteArrayOutputStream
import java.io.File
import java.net.URLDecoder
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * GET /navigation-data-test/route?type=foot&latitude=..&longitude=..&latitude=..&longitude=..: the
 * shortest way along the paths through the points in order, as protobuf: a FoundRoute whose field
 * 1 repeats the trace's points (latitude, longitude, altitude as doubles 1, 2, 3). Every type
 * (foot, bike, car) takes the same paths.
 */
fun ReplacementServer.addRouteHandlers() {
    handle("/navigation-data-test/route") { exchange, _ ->
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }.map {
            it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8")
        }
        val points = query.filter { it.first == "latitude" }.map { it.second.toDouble() }
            .zip(query.filter { it.first == "longitude" }.map { it.second.toDouble() }) { lat, lon -> doubleArrayOf(lat, lon, 0.0) }
        val trace = if (points.size < 2) null else PathGraph(File(dataDir, "gpx")).route(points)
        if (trace == null) exchange.respond(404, "No route")
        else exchange.respond(200, encodeFoundRoute(trace), "application/protobuf")
    }
}

/** The traces' points as nodes, joined along each segment and where traces meet (within 25 m). */
private class PathGraph(gpxDir: File) {
    val nodes = mutableListOf<DoubleArray>()
    val edges = mutableMapOf<Int, MutableSet<Int>>()

    init {
        val point = Regex("""<trkpt lat="([-\d.]+)" lon="([-\d.]+)">\s*<ele>([-\d.]+)</ele>""")
        gpxDir.listFiles { file -> file.extension == "gpx" }.orEmpty().forEach { file ->
            file.readText().split("<trkseg>").drop(1).forEach { segment ->
                point.findAll(segment).map { match ->
                    node(match.groupValues.drop(1).map { it.toDouble() }.toDoubleArray())
                }.zipWithNext().forEach { (a, b) ->
                    edges.getOrPut(a) { mutableSetOf() } += b
                    edges.getOrPut(b) { mutableSetOf() } += a
                }
            }
        }
    }

    private fun node(point: DoubleArray): Int {
        val near = nodes.indexOfFirst { distance(it, point) < 25 }
        if (near >= 0) return near
        nodes += point
        return nodes.lastIndex
    }

    /** Through each point in turn, from the path node nearest to it; null when no path joins them. */
    fun route(points: List<DoubleArray>): List<DoubleArray>? {
        if (nodes.isEmpty()) return null
        val stops = points.map { p -> nodes.indices.minByOrNull { distance(nodes[it], p) }!! }
        val path = mutableListOf(stops.first())
        stops.zipWithNext().forEach { (from, to) -> path += shortestPath(from, to)?.drop(1) ?: return null }
        return listOf(points.first()) + path.map { nodes[it] } + listOf(points.last())
    }

    private fun shortestPath(from: Int, to: Int): List<Int>? {
        val dist = mutableMapOf(from to 0.0)
        val previous = mutableMapOf<Int, Int>()
        val open = mutableSetOf(from)
        while (open.isNotEmpty()) {
            val current = open.minByOrNull { dist.getValue(it) }!!
            open -= current
            if (current == to) return generateSequence(to) { previous[it] }.toList().reversed()
            edges[current].orEmpty().forEach { next ->
                val length = dist.getValue(current) + distance(nodes[current], nodes[next])
                if (length < (dist[next] ?: Double.MAX_VALUE)) {
                    dist[next] = length
                    previous[next] = current
                    open += next
                }
            }
        }
        return null
    }
}

/** Great-circle distance in metres. */
private fun distance(a: DoubleArray, b: DoubleArray): Double {
    val lat = Math.toRadians(b[0] - a[0])
    val lon = Math.toRadians(b[1] - a[1])
    val h = sin(lat / 2).pow(2) + cos(Math.toRadians(a[0])) * cos(Math.toRadians(b[0])) * sin(lon / 2).pow(2)
    return 2 * 6371008.8 * asin(sqrt(h))
}

private fun encodeFoundRoute(trace: List<DoubleArray>): ByteArray {
    val route = ByteArrayOutputStream()
    trace.forEach { point ->
        val message = ByteArrayOutputStream()
        point.forEachIndexed { index, value ->
            message.write((index + 1) shl 3 or 1)
            val bits = value.toRawBits()
            repeat(8) { message.write((bits ushr (8 * it)).toInt() and 0xff) }
        }
        route.write(1 shl 3 or 2)
        route.write(message.size())
        message.writeTo(route)
    }
    return route.toByteArray()
}
