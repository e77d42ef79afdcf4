package library.admistad.pl.map_library.Clustering

import com.google.android.gms.maps.model.LatLng

/** Something shown on the map as a marker. */
interface ClusterItem {
    val position: LatLng
}
