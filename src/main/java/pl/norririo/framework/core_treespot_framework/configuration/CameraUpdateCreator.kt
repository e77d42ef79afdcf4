package pl.norririo.framework.core_treespot_framework.configuration

import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

/** Camera moves as the app's maps make them: to a point at a zoom, or onto points with a padding. */
class CameraUpdateCreator {

    fun getCameraUpdate(zoom: Float, latLng: LatLng): CameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, zoom)

    fun getCameraUpdate(padding: Int, bounds: LatLngBounds.Builder): CameraUpdate =
        CameraUpdateFactory.newLatLngBounds(bounds.build(), padding)
}
