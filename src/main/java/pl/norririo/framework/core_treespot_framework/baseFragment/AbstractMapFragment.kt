package pl.norririo.framework.core_treespot_framework.baseFragment

import library.admistad.pl.map_library.ControlledMapView.ControlledMapView
import pl.norririo.treespot.appGuide.R

/**
 * A fragment around a map: its layout [baseMapLayoutId] (unless [layoutId] names another that
 * includes it) holds the ControlledMapView [mapId].
 */
abstract class AbstractMapFragment : ArgumentProcessorFragment() {

    abstract val baseMapLayoutId: Int

    override val layoutId: Int get() = baseMapLayoutId

    open val mapId: Int = R.id.map_view

    val mapView: ControlledMapView get() = requireView().findViewById(mapId)

    /** Called by subclasses once their map content can be shown. */
    open fun onMapContentReady() = Unit
}
