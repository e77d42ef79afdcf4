/*
 * Draws one marker per item through a ControlledMapView and routes marker and info-window taps
 * back to the item through the marker's tag. The adapter and listeners are installed once, when
 * the map is ready, and setItems runs through the same queue afterwards, so calls keep their
 * order.
 */
package library.admistad.pl.map_library.Poi

import android.content.Context
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import library.admistad.pl.map_library.Clustering.AbstractClusterInfoAdapter
import library.admistad.pl.map_library.Clustering.ClusterItem
import library.admistad.pl.map_library.Clustering.IconGenerator
import library.admistad.pl.map_library.ControlledMapView.ControlledMapView

/**
 * Keeps one marker per item on the map. A marker tap goes to [onPoiClicked] (true: handled, no info
 * window); an info-window tap goes to [onPoiIconPropertyClicked], and the window closes when
 * [onInfoWindowClicked] says so.
 */
class PoiCreator<T : ClusterItem>(
    private val mapView: ControlledMapView,
    context: Context,
    adapter: AbstractClusterInfoAdapter<T>,
    private val markerPriority: Int,
    private val onPoiClicked: (T) -> Boolean?,
    private val onPoiIconPropertyClicked: (T, Marker) -> Unit,
    private val onInfoWindowClicked: (T?) -> Boolean,
    private val iconGenerator: IconGenerator<T>
) {
    /**
     * Arguments map by position: the info-window listener becomes onPoiIconPropertyClicked and the
     * click listener becomes onPoiClicked. onInfoWindowClicked always answers false, so the window
     * stays open.
     */
    constructor(
        mapView: ControlledMapView,
        context: Context,
        infoAdapter: AbstractClusterInfoAdapter<T>,
        markerPriority: Int,
        onInfoWindowClickListener: (T, Marker) -> Unit,
        onClickListener: (T) -> Boolean,
        clusterIconGenerator: IconGenerator<T>
    ) : this(mapView, context, infoAdapter, markerPriority, onClickListener, onInfoWindowClickListener, { false }, clusterIconGenerator)

    private var markers = listOf<Marker>()

    init {
        mapView.runOnMap { map ->
            map.setInfoWindowAdapter(adapter)
            // True only when the tag is an item and onPoiClicked returns true; null or false lets
            // the map run its default marker behaviour.
            map.setOnMarkerClickListener { marker -> item(marker)?.let { onPoiClicked(it) } == true }
            map.setOnInfoWindowClickListener { marker ->
                val item = item(marker)
                item?.let { onPoiIconPropertyClicked(it, marker) }
                // This runs even when the tag isn't an item, with null.
                if (onInfoWindowClicked(item)) marker.hideInfoWindow()
            }
        }
    }

    /** Replaces the markers with those of the items. */
    fun setItems(items: List<T>) = mapView.runOnMap { map ->
        markers.forEach { it.remove() }
        // Each marker keeps its item as its tag, which item() reads back.
        markers = items.map { item ->
            map.addMarker(
                MarkerOptions().position(item.position).icon(iconGenerator.getIcon(item)).zIndex(markerPriority.toFloat())
            ).also { it.tag = item }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun item(marker: Marker) = marker.tag as? T
}
