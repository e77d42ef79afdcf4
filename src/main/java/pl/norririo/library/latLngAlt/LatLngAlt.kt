package pl.norririo.library.latLngAlt

import pl.norririo.library.units.distance.Distance
import pl.norririo.library.units.distance.meters
import java.util.Locale
import kotlin.math.abs
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * A position on the Earth: latitude and longitude in degrees, altitude in metres.
 */
interface LatLngAlt {
    val latitude: Double
    val longitude: Double
    val altitude: Double

    /**
     * Great-circle (haversine) distance; altitude is not taken into account.
     */
    fun distanceToPoint(other: LatLngAlt): Distance =
        calculateDistance(latitude, longitude, other.latitude, other.longitude)

    /**
     * Initial bearing towards the point in degrees, from -180 to 180, 0 being north and 90 east.
     */
    fun angleToPoint(other: LatLngAlt): Double {
        val fromLatitude = Math.toRadians(latitude)
        val toLatitude = Math.toRadians(other.latitude)
        val deltaLongitude = Math.toRadians(other.longitude - longitude)
        val y = sin(deltaLongitude) * cos(toLatitude)
        val x = cos(fromLatitude) * sin(toLatitude) - sin(fromLatitude) * cos(toLatitude) * cos(deltaLongitude)
        return Math.toDegrees(atan2(y, x))
    }

    /**
     * The point of the segment from start to end that lies closest to this one.
     */
    fun closestPointBetween(start: LatLngAlt, end: LatLngAlt): LatLngAlt =
        pointBetween(start, end, fractionOnSegment(start, end).toFloat())

    /**
     * The closest point of the polyline, with the indices of the segment it lies on. A single point
     * gives itself with both indices 0; an empty list gives null.
     */
    fun closestPointTo(points: List<LatLngAlt>): ClosestPoint? {
        if (points.size == 1) return ClosestPoint(points[0], 0, 0, 0f, distanceToPoint(points[0]))
        return points.zipWithNext().mapIndexed { index, (start, end) ->
            val percent = fractionOnSegment(start, end).toFloat()
            val point = pointBetween(start, end, percent)
            ClosestPoint(point, index, index + 1, percent, distanceToPoint(point))
        }.minByOrNull { it.distance }
    }

    /**
     * Degrees, minutes and seconds with the hemisphere, e.g. 54°21'7.2"N 18°38'47.8"E.
     */
    fun toGeographicCoordinateFormat(): String =
        toDegreesMinutesSeconds(latitude, "N", "S") + " " + toDegreesMinutesSeconds(longitude, "E", "W")

    // Projection onto the segment in a local flat frame (longitude scaled by the latitude), 0..1.
    private fun fractionOnSegment(start: LatLngAlt, end: LatLngAlt): Double {
        val scale = cos(Math.toRadians(latitude))
        val segmentX = (end.longitude - start.longitude) * scale
        val segmentY = end.latitude - start.latitude
        val lengthSquared = segmentX * segmentX + segmentY * segmentY
        if (lengthSquared == 0.0) return 0.0
        val fraction = ((longitude - start.longitude) * scale * segmentX + (latitude - start.latitude) * segmentY) / lengthSquared
        return fraction.coerceIn(0.0, 1.0)
    }

    companion object {
        private const val EARTH_RADIUS_METERS = 6371008.8

        fun calculateDistance(latitude1: Double, longitude1: Double, latitude2: Double, longitude2: Double): Distance {
            val deltaLatitude = Math.toRadians(latitude2 - latitude1)
            val deltaLongitude = Math.toRadians(longitude2 - longitude1)
            val a = sin(deltaLatitude / 2) * sin(deltaLatitude / 2) +
                    cos(Math.toRadians(latitude1)) * cos(Math.toRadians(latitude2)) * sin(deltaLongitude / 2) * sin(deltaLongitude / 2)
            return (2 * EARTH_RADIUS_METERS * asin(sqrt(a.coerceAtMost(1.0)))).meters
        }

        /**
         * The length of the polyline through the points.
         */
        fun calculateLength(points: List<LatLngAlt>): Distance =
            points.zipWithNext().fold(0.meters) { sum, (start, end) -> sum + start.distanceToPoint(end) }

        /**
         * The point at the fraction (0..1) of the way from start to end.
         */
        fun pointBetween(start: LatLngAlt, end: LatLngAlt, fraction: Float): LatLngAlt = BaseLatLngAlt(
            latitude = start.latitude + (end.latitude - start.latitude) * fraction,
            longitude = start.longitude + (end.longitude - start.longitude) * fraction,
            altitude = start.altitude + (end.altitude - start.altitude) * fraction
        )

        private fun toDegreesMinutesSeconds(value: Double, positive: String, negative: String): String {
            val seconds = abs(value) * 3600
            val degrees = (seconds / 3600).toInt()
            val minutes = ((seconds - degrees * 3600) / 60).toInt()
            val rest = seconds - degrees * 3600 - minutes * 60
            return String.format(Locale.US, "%d°%d'%.1f\"%s", degrees, minutes, rest, if (value >= 0) positive else negative)
        }
    }
}
