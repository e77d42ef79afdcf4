package pl.norririo.framework.core_treespot_framework.map

import com.google.android.gms.maps.model.LatLng
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.ln
import kotlin.math.tan

/** The map tiles (`zoom/x/y`) of an area, and what storing them takes. */
object MapAreaUtils {

    private const val AVERAGE_TILE_KB = 15

    /** The tiles between the two corners at each zoom from [minZoom] to [maxZoom]. */
    fun tiles(maxZoom: Int, minZoom: Int, corner: LatLng, otherCorner: LatLng): List<String> =
        (minZoom..maxZoom).flatMap { zoom ->
            val (x1, y1) = tile(zoom, corner)
            val (x2, y2) = tile(zoom, otherCorner)
            (minOf(x1, x2)..maxOf(x1, x2)).flatMap { x -> (minOf(y1, y2)..maxOf(y1, y2)).map { y -> "$zoom/$x/$y" } }
        }

    /** The estimated size in kB. */
    fun calculateSizeOfMap(maxZoom: Int, minZoom: Int, sw: LatLng, ne: LatLng) =
        tiles(maxZoom, minZoom, sw, ne).size * AVERAGE_TILE_KB

    private fun tile(zoom: Int, point: LatLng): Pair<Int, Int> {
        val count = 1 shl zoom
        val latitude = Math.toRadians(point.latitude)
        val x = ((point.longitude + 180) / 360 * count).toInt()
        val y = ((1 - ln(tan(latitude) + 1 / cos(latitude)) / PI) / 2 * count).toInt()
        return x.coerceIn(0, count - 1) to y.coerceIn(0, count - 1)
    }
}
