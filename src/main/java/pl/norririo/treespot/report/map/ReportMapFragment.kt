/*
 * Lets the user pick a bug report's location on a map. BaseMapFragment is given the layout, map
 * view id and tile factory through overrides. When the save button is pressed, the geographic
 * point under the centre of the map view is written into ReportBugViewModel and the screen pops
 * back. Because that view model belongs to the report graph's store, the chosen location is still
 * there for the screen the user returns to.
 */
package pl.norririo.treespot.report.map

import android.graphics.Point
import android.os.Bundle
import android.view.View
import androidx.fragment.app.createViewModelLazy
import androidx.navigation.fragment.findNavController
import com.google.android.material.button.MaterialButton
import library.admistad.pl.map_library.LayerPicker.Tile.DefaultTileFactory
import pl.norririo.library.bug_reporting_library.bug_reporting.ReportBugViewModel
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.treespot.appGuide.location.locationButton.UserLocationButton
import pl.norririo.treespot.appGuide.location.locationButton.UserLocationViewModel
import pl.norririo.treespot.appGuide.map.BaseMapFragment
import pl.norririo.treespot.appGuide.map2.CustomTileFactory
import pl.norririo.treespot.coretreespotbridge.extensions.KoinViewModelFactory
import pl.norririo.treespot.coretreespotbridge.extensions.toLatLngAlt
import pl.norririo.treespot.report.R

class ReportMapFragment : BaseMapFragment() {

    // Both view models are scoped to the report navigation graph
    private val viewModel: ReportBugViewModel by createViewModelLazy(
        ReportBugViewModel::class,
        { findNavController().getViewModelStoreOwner(R.id.feature_report_detail).viewModelStore },
        { KoinViewModelFactory(null, null) }
    )
    private val userLocationViewModel: UserLocationViewModel by createViewModelLazy(
        UserLocationViewModel::class,
        { findNavController().getViewModelStoreOwner(R.id.feature_report_detail).viewModelStore },
        { KoinViewModelFactory(null, null) }
    )

    override val baseMapLayoutId: Int = R.layout.fragment_report_bug_map

    override val mapId: Int = R.id.report_map_view

    /**
     * Being lazy, context is read only on first access rather than at construction, when the
     * fragment has no context yet.
     */
    override val tileFactory: DefaultTileFactory by lazy { CustomTileFactory(context) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        prepareUserLocationPosition(userLocationViewModel)

        val locationButton =
            requireView().findViewById<UserLocationButton>(R.id.location_button)

        prepareUserLocationButton(locationButton, userLocationViewModel)

        val savePositionButton = requireView().findViewById<MaterialButton>(R.id.save_position)
        savePositionButton.onClick {
            mapView.runOnMap { map ->
                val x = mapView.width / 2
                val y = mapView.height / 2
                // The projection turns that screen pixel into the latitude and longitude shown
                // there for the current camera.
                val location = map.projection.fromScreenLocation(Point(x, y))
                viewModel.setMapLocation(location.toLatLngAlt())
                // Popping comes after setMapLocation, so the location is already stored when the
                // previous screen shows again.
                findNavController().popBackStack()
            }
        }
    }
}
