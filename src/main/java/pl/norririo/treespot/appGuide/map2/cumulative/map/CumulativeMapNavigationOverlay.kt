/*
 * Keeps references to one start flag marker and one end flag marker placed on the map for
 * navigation. Each show call works inside the map view's runOnMap block: it removes the marker of
 * that kind that is currently held, then adds a new one from a drawable and the converted
 * position. Hide calls remove the marker directly and null the reference.
 */
package pl.norririo.treespot.appGuide.map2.cumulative.map

import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

import library.admistad.pl.map_library.ControlledMapView.ControlledMapView

import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.coretreespotbridge.extensions.toLatLng

class CumulativeMapNavigationOverlay(val mapView: ControlledMapView) {
    /**
     * This is the last marker added by showEndMarker, or null once it is hidden. The reference is
     * the only way to remove that marker from the map later.
     */
    private var endMarker: Marker? = null
    private var startMarker: Marker? = null
    fun hideStartMarker() {
        removeStartMarker()
    }

    /**
     * Shows start navigation marker.
     * @param position - position of the marker
     */
    fun showStartMarker(position: LatLngAlt) {
        mapView.runOnMap {
            // Removing first means a repeated call moves the flag instead of leaving a second
            // start flag on the map.
            removeStartMarker()
            startMarker = it.addMarker(
                MarkerOptions().apply {
                    icon(BitmapDescriptorFactory.fromResource(R.drawable.flag_start))
                    position(position.toLatLng())
                }
            )

        }
    }

    /**
     * Hides start navigation marker.
     */
    private fun removeStartMarker() {
        startMarker?.remove()
        // Clearing the field turns a later removal into a no-op through the safe call.
        startMarker = null
    }

    private fun removeEndMarker() {
        endMarker?.remove()
        endMarker = null
    }

    /**
     * Shows end navigation marker.
     * @param position - position of the marker
     */
    fun showEndMarker(position: LatLngAlt) {
        mapView.runOnMap {
            removeEndMarker()
            endMarker = it.addMarker(
                MarkerOptions().apply {
                    icon(BitmapDescriptorFactory.fromResource(R.drawable.flag_end))
                    position(position.toLatLng())
                }
            )

        }
    }

    /**
     * Hides end navigation marker.
     */
    fun hideEndMarker() {
        removeEndMarker()
    }
}
