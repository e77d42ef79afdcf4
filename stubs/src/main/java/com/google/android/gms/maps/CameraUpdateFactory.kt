/*
 * Stand-in for the Google Maps SDK's CameraUpdateFactory, which no registry here serves.
 */
package com.google.android.gms.maps

import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

object CameraUpdateFactory {

    @JvmStatic
    fun newCameraPosition(position: CameraPosition) = CameraUpdate { position }

    @JvmStatic
    fun newLatLng(target: LatLng) = CameraUpdate { it.cameraPosition.copy(target = target) }

    @JvmStatic
    fun newLatLngZoom(target: LatLng, zoom: Float) =
        CameraUpdate { it.cameraPosition.copy(target = target, zoom = zoom) }

    /** The greatest zoom that shows the bounds whole, north up, [padding] pixels from each edge. */
    @JvmStatic
    fun newLatLngBounds(bounds: LatLngBounds, padding: Int) = CameraUpdate { it.fit(bounds, padding) }

    @JvmStatic
    fun zoomTo(zoom: Float) = CameraUpdate { it.cameraPosition.copy(zoom = zoom) }

    @JvmStatic
    fun zoomIn() = CameraUpdate { it.cameraPosition.copy(zoom = it.cameraPosition.zoom + 1) }

    @JvmStatic
    fun zoomOut() = CameraUpdate { it.cameraPosition.copy(zoom = it.cameraPosition.zoom - 1) }
}
