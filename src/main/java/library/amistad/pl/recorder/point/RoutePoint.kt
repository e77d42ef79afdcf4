/*
 * Holds one recorded position whose latitude and longitude are fixed while its altitude can
 * change, and latLng builds a new Maps LatLng on every read.
 */
package library.amistad.pl.recorder.point

import com.google.android.gms.maps.model.LatLng

class RoutePoint(
    val latitude: Double,
    val longitude: Double,
    var altitude: Double

) {
    val latLng: LatLng
        get() = LatLng(latitude, longitude)

    override fun toString(): String {
        return "LAT ${"%.2f".format(latitude)} LNG ${"%.2f".format(longitude)} Altitude $altitude  this ${System.identityHashCode(this)} "
    }
}
