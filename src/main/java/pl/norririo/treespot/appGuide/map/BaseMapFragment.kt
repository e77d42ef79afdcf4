/*
 * A subclass supplies tileFactory, whose default tile is applied when the view is created. A layer
 * dialog swaps tiles. Subclasses call prepareUserLocationPosition and prepareUserLocationButton
 * with the same UserLocationViewModel once the view exists. Effects from that model become toasts
 * or camera moves through moveMap. Its state drives the button's look and, while following with
 * the compass, the map's bearing.
 */
package pl.norririo.treespot.appGuide.map

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLngBounds
import library.admistad.pl.map_library.CameraUpdate.safeUpdate
import library.admistad.pl.map_library.LayerPicker.Tile.DefaultTileFactory
import pl.norririo.framework.core_treespot_framework.baseFragment.AbstractMapFragment
import pl.norririo.library.mvvm.architecture.liveData.observeEvent
import pl.norririo.library.mvvm.architecture.liveData.observeSkipNull
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.library.view_utils_library.toast
import pl.norririo.map_engine.cameraUpdate.CameraPositionUpdate
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.appGuide.location.locationButton.UserLocationButton
import pl.norririo.treespot.appGuide.location.locationButton.UserLocationButtonState
import pl.norririo.treespot.appGuide.location.locationButton.UserLocationViewModel
import pl.norririo.treespot.appGuide.location.locationButton.data.UserLocationViewEffect
import pl.norririo.treespot.coretreespotbridge.extensions.toLatLng

/**
 * A guide map: the layers of [tileFactory] (the default one first, the others from the layer
 * button), the user's position and the user-location button.
 */
abstract class BaseMapFragment : AbstractMapFragment() {

    /**
     * Read in onViewCreated, so it must be ready by then.
     */
    abstract val tileFactory: DefaultTileFactory

    /** Only asked for while the fragment is attached (requireContext reads it too). */
    override fun getContext(): Context = checkNotNull(super.getContext()) { "$this is not attached to a context" }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mapView.runOnMap { tileFactory.createDefaultTile().apply(it) }
        // A layout without the layer button simply gets no picker.
        view.findViewById<View?>(R.id.map_layer_button)?.onClick { pickLayer() }
    }

    fun pickLayer() {
        // Copied once, so the index the dialog reports maps to the same name it showed.
        val names = tileFactory.tileNameList.toTypedArray()
        AlertDialog.Builder(requireContext())
            .setItems(names) { _, which -> mapView.runOnMap { tileFactory.checkTile(names[which]).apply(it) } }
            .show()
    }

    fun prepareUserLocationPosition(viewModel: UserLocationViewModel) {
        // Uses viewLifecycleOwner, so this must be called between view creation and view
        // destruction.
        viewModel.effectData.observeEvent(viewLifecycleOwner) { effect ->
            when (effect) {
                is UserLocationViewEffect.ShowUserPosition -> mapView.runOnMap {
                    // Only this effect turns on the my-location layer; MoveMapToCameraUpdate only
                    // moves the camera.
                    it.isMyLocationEnabled = true
                    moveMap(effect.update, it)
                }
                is UserLocationViewEffect.MoveMapToCameraUpdate -> mapView.runOnMap { moveMap(effect.update, it) }
                UserLocationViewEffect.NoPermission -> toast(R.string.msg_location_no_permission)
                UserLocationViewEffect.LocationDisabled -> toast(R.string.msg_location_disabled)
                UserLocationViewEffect.NoLocationFound -> toast(R.string.msg_location_error)
            }
        }
    }

    /** A drag of the map stops following the user; following with the compass turns the map. */
    fun prepareUserLocationButton(button: UserLocationButton, viewModel: UserLocationViewModel) {
        button.onClick { viewModel.onUserLocationButtonClicked() }
        // Only user gestures drop following. Camera moves made by this code, such as the bearing
        // update below, carry other reasons and keep the state.
        mapView.runOnMap { map ->
            map.setOnCameraMoveStartedListener { reason ->
                if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) viewModel.setButtonState(UserLocationButtonState.IDLE)
            }
        }
        viewModel.stateData.observeSkipNull(viewLifecycleOwner) { state ->
            button.setState(state.buttonState)
            // The icon turns by the negated heading, so it keeps pointing north.
            button.rotation = state.rotation
            if (state.buttonState == UserLocationButtonState.FOLLOW_ROTATION) mapView.runOnMap {
                // Builds from the current camera, keeping target, zoom and tilt. Bearing is
                // -rotation, which equals the heading. For example, heading 90 gives rotation -90
                // and bearing 90, so the facing direction is up.
                it.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.builder(it.cameraPosition).bearing(-state.rotation).build()))
            }
        }
    }

    fun moveMap(update: CameraPositionUpdate, map: GoogleMap) {
        // Turns each kind of camera request into a CameraUpdate. The animate flag decides how
        // safeUpdate applies it.
        val cameraUpdate = when (update) {
            is CameraPositionUpdate.ToPoint -> CameraUpdateFactory.newLatLng(update.point.toLatLng())
            is CameraPositionUpdate.ToPointZoom -> CameraUpdateFactory.newLatLngZoom(update.point.toLatLng(), update.zoom.toFloat())
            // A single point has no bounds to fit: the camera goes to it at the zoom limit.
            is CameraPositionUpdate.ToPoints -> if (update.points.map { it.toLatLng() }.distinct().size == 1) {
                // toLatLng drops altitude, so points differing only in altitude count as one
                // point.
                CameraUpdateFactory.newLatLngZoom(update.points.first().toLatLng(), update.maxZoom.toFloat())
            } else {
                val bounds = update.points.fold(LatLngBounds.builder()) { builder, point -> builder.include(point.toLatLng()) }.build()
                // Each point is included in the bounds. The padding is added around them.
                CameraUpdateFactory.newLatLngBounds(bounds, update.padding)
            }
        }
        map.safeUpdate(cameraUpdate, update.animate)
    }
}
