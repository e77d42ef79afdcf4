/*
 * Converts lists of RoutePoint to and from JSON text through one Moshi adapter for
 * List<RoutePoint>, which is built on first use and shared by both directions.
 */
package library.amistad.pl.recorder.point

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.io.IOException

object PointConverter {

    private val adapter: JsonAdapter<List<RoutePoint>> by lazy {
        Moshi.Builder().build().adapter<List<RoutePoint>>(
            Types.newParameterizedType(List::class.java, RoutePoint::class.java)
        )
    }


    @Throws(IOException::class)
    @JvmStatic
    fun toPoints(pointsJson: String): List<RoutePoint> {
        // Malformed JSON throws IOException, and the JSON text null parses to null, so the !! then
        // throws NullPointerException.
        return adapter.fromJson(pointsJson)!!
    }

    @JvmStatic
    fun fromPoints(points: List<RoutePoint>): String {
        return adapter.toJson(points)
    }
}
