/*
 * Simplifies recursively: the point farthest from the line between the ends splits the path, and
 * each half is simplified the same way.
 */
package pl.norririo.library.navigationEngine.routing

import pl.norririo.library.latLngAlt.LatLngAlt
import kotlin.math.abs
import kotlin.math.hypot

/**
 * Drops the points that lie closer than epsilon (in degrees) to the line through their kept
 * neighbours. The first and last points always stay.
 */
class RamerDouglasPeuckerAlgorithm {
    fun simplifyPath(points: List<LatLngAlt>, epsilon: Double): List<LatLngAlt> {
        // Fewer than three points leave nothing between the ends.
        if (points.size < 3) return points
        val first = points.first()
        val last = points.last()
        val (index, distance) = (1 until points.size - 1)
            .map { it to distanceToLine(points[it], first, last) }
            .maxByOrNull { it.second }!!
        if (distance <= epsilon) return listOf(first, last)
        // Both halves share the split point, so dropLast(1) keeps it only once.
        return simplifyPath(points.subList(0, index + 1), epsilon).dropLast(1) +
                simplifyPath(points.subList(index, points.size), epsilon)
    }

    private fun distanceToLine(point: LatLngAlt, start: LatLngAlt, end: LatLngAlt): Double {
        val dx = end.longitude - start.longitude
        val dy = end.latitude - start.latitude
        val length = hypot(dx, dy)
        // When both ends coincide, the plain distance to that point is used.
        if (length == 0.0) return hypot(point.longitude - start.longitude, point.latitude - start.latitude)
        // Cross product over segment length gives the perpendicular distance, treating latitude
        // and longitude as flat axes.
        return abs(dy * (point.longitude - start.longitude) - dx * (point.latitude - start.latitude)) / length
    }
}
