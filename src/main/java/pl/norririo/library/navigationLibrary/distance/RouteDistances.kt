package pl.norririo.library.navigationLibrary.distance

import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.units.distance.meters

class RouteDistances(points: List<LatLngAlt>) {
    /**
     * Built once at construction. Entry i is the leg from point i-1 to point i.
     */
    private val distances = createDistances(points)

    // Distance of each point from the one before it; the first point gets zero.
    private fun createDistances(
        points: List<LatLngAlt>
    ) = points.mapIndexed { i, point ->
        if (i == 0) 0.0.meters
        else points[i - 1].distanceToPoint(point)
    }

    /**
     * Sums the legs after point index, which gives the distance from that point to the last one.
     * For legs [0, 5, 3], index 0 gives 8. The last index gives 0, and a larger index throws.
     */
    fun fromIndexToEnd(index: Int): Double {
        return distances.subList(index + 1, distances.size).sumOf {
            it.inMeters
        }
    }
}
