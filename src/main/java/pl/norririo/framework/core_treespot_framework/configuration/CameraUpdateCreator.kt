package pl.norririo.framework.core_treespot_framework.configuration

import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng

/** Camera moves to a point at a zoom, as the app's maps make them. */
class CameraUpdateCreator {

    fun getCameraUpdate(zoom: Float, latLng: LatLng): CameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, zoom)
}
