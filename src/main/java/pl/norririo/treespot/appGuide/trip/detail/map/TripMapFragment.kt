/*
 * Draws the trip on the map whenever TripMapViewModel publishes content: the trace in the accent
 * colour, a marker for each place with a position, and a camera move that frames the trace. It
 * also wires the user's location button and opens the layer picker when the view model sends that
 * event. Both view models are scoped to the feature_trip_detail graph rather than to this
 * fragment.
 */
package pl.norririo.treespot.appGuide.trip.detail.map

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import library.admistad.pl.map_library.LayerPicker.Tile.DefaultTileFactory
import pl.norririo.library.mvvm.architecture.liveData.observeEvent
import pl.norririo.library.mvvm.architecture.liveData.observeSkipNull
import pl.norririo.map_engine.cameraUpdate.CameraPositionUpdate
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.appGuide.base.navGraphViewModel
import pl.norririo.treespot.appGuide.location.locationButton.UserLocationViewModel
import pl.norririo.treespot.appGuide.map.BaseMapFragment
import pl.norririo.treespot.appGuide.map.SegmentDraftsman
import pl.norririo.treespot.appGuide.map2.CustomTileFactory
import pl.norririo.treespot.coretreespotbridge.extensions.toLatLng
import pl.norririo.treespot.guideCommon.segment.StylableSegment

/** The map of the trip's detail: its trace, the places along it, the user's position and the layers. */
class TripMapFragment : BaseMapFragment() {

    override val baseMapLayoutId get() = R.layout.fragment_trip_map

    /**
     * Created on first use, since requireContext needs the fragment attached.
     */
    override val tileFactory: DefaultTileFactory by lazy { CustomTileFactory(requireContext()) }

    private val tripMapViewModel: TripMapViewModel by navGraphViewModel(R.id.feature_trip_detail)
    private val userLocationViewModel: UserLocationViewModel by navGraphViewModel(R.id.feature_trip_detail)
    /**
     * Markers of the last content, kept so the next content can remove them.
     */
    private var markers = listOf<Marker>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        prepareUserLocationPosition(userLocationViewModel)
        tripMapViewModel.layerDialogData.observeEvent(viewLifecycleOwner) { pickLayer() }
        tripMapViewModel.contentData.observeSkipNull(viewLifecycleOwner, ::showContent)
    }

    private fun showContent(content: TripMapViewModel.MapContent) {
        val color = ContextCompat.getColor(requireContext(), R.color.guide_accent)
        SegmentDraftsman(mapView).draw(content.trace.map { StylableSegment.Styled(it, color) })
        mapView.runOnMap { map ->
            markers.forEach { it.remove() }
            markers = content.places.filter { it.hasPosition }
                .map { map.addMarker(MarkerOptions().position(it.position.toLatLng()).title(it.name)) }
            val points = content.trace.flatMap { it.points }
            // The camera moves to all trace points with the content's padding, MAX_ZOOM and false;
            // an empty trace leaves the camera where it is.
            if (points.isNotEmpty()) moveMap(CameraPositionUpdate.ToPoints(points, content.paddingPx, MAX_ZOOM, false), map)
        }
    }

    private companion object {
        const val MAX_ZOOM = 16.0
    }
}
