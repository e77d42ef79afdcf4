/*
 * Measures distances along a route given as an ordered list of points. Segment lengths and their
 * running totals are computed once at construction. The range queries sum slices of the segment
 * list, and closestPointForDistance finds the segment that holds a given distance along the route
 * and interpolates a point inside it.
 */
package pl.norririo.library.navigationEngine.math.distances

import pl.norririo.library.latLngAlt.ClosestPoint
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.units.distance.Distance
import pl.norririo.library.units.distance.meters

class RouteDistancesImpl(private val points: List<LatLngAlt>) : RouteDistances {

    /**
     * Has the same size as points: entry i is the length from point i-1 to point i, and entry 0 is
     * 0 m. It is declared before summedDistances, which reads it while initializing.
     */
    private val distances: List<Distance> = createDistances(points)
    private val summedDistances: List<Distance> = createSummedDistances(distances)

    // Running total of segment lengths from the start of the route
    private fun createSummedDistances(distances: List<Distance>): List<Distance> {
        val summed = ArrayList<Distance>(distances.size)
        distances.forEachIndexed { index, distance ->
            summed.add(if (index != 0) distance + summed[index - 1] else distance)
        }
        return summed
    }


    private fun createDistances(points: List<LatLngAlt>) = points.mapIndexed { index, current ->
        if (index == 0) {
            0.0.meters
        } else {
            points[index - 1].distanceToPoint(current)
        }
    }

    override val wholeDistance: Distance by lazy { distances.fold(0.meters) { sum, distance -> sum + distance } }

    override fun fromIndexToEnd(index: Int): Distance {
        return fromIndexToIndex(index, distances.size - 1)
    }

    override fun fromStartToIndex(index: Int): Distance {
        return fromIndexToIndex(0, index)
    }

    /**
     * Sums the segments from startIndex+1 through endIndex, so (0, 2) over [0, 10, 15] m gives 25
     * m, and equal indices give 0 m.
     */
    override fun fromIndexToIndex(startIndex: Int, endIndex: Int): Distance =
        distances.subList(startIndex + 1, endIndex + 1).fold(0.meters) { sum, distance -> sum + distance }

    override fun closestPointForDistance(distance: Distance): ClosestPoint {
        // left is the last point whose running total does not exceed the distance. For 17 m the
        // differences are [17, 7, -8], so left = 1 and right = 2. At or past the route's end no
        // difference is negative, and the last segment is taken.
        val left = summedDistances.map { distance - it }.indexOfFirst { it.isNegative }
            .let { if (it == -1) summedDistances.lastIndex else it } - 1
        val right = left + 1

        val differenceBetweenPoints = summedDistances[right] - summedDistances[left]
        println("Difference between points " + differenceBetweenPoints.inMillimeters)
        val leftDifference = distance - summedDistances[left]
        println("Difference between left point and current " + leftDifference.inMillimeters)
        // The clamp makes a distance beyond the route land on the last point: 30 m on a 25 m route
        // gives 20 / 15, which is clamped to 1.
        val perc = (leftDifference / differenceBetweenPoints).toFloat().coerceAtMost(1f)
        println("Percentage $perc")


        val point = LatLngAlt.pointBetween(points[left], points[right], perc)
        return ClosestPoint(point, left, right, perc, 0.meters)
    }
}
