/*
 * Shows the trips in a vertical TripList fed from TripListViewModel. A row tap opens the trip
 * detail with the trip's id, and the list bar leads to the modifiers screen. The view model is
 * scoped to the feature_trips graph, so the modifiers screen shares it, and the reloads it starts
 * show up here.
 */
package pl.norririo.treespot.appGuide.trip.list.view

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import pl.norririo.library.mvvm.architecture.liveData.observeSkipNull
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.appGuide.base.navGraphViewModel
import pl.norririo.treespot.appGuide.base.prepareListBar
import pl.norririo.treespot.appGuide.trip.list.recyclerView.ThumbnailTripViewHolderManager
import pl.norririo.treespot.appGuideUi.tripList.TripList
import pl.norririo.treespot.guideCommon.item.putItemId

/** The guide's trips; a tap opens the trip, the bar its filter screen. */
class TripListFragment : Fragment(R.layout.fragment_trip_list) {

    private val tripListViewModel: TripListViewModel by navGraphViewModel(R.id.feature_trips)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.findViewById<TripList>(R.id.trip_list)
        // No SnapHelper is passed, so the list lays out vertically.
        list.initialize(ThumbnailTripViewHolderManager())
        list.onRowClickedListener {
            // The trip id goes into the arguments through putItemId, for the detail feature to
            // read.
            findNavController().navigate(R.id.action_tripListFragment_to_feature_trip_detail, Bundle().putItemId(it.id))
        }
        prepareListBar(view.findViewById(R.id.item_list_bar), R.id.action_tripListFragment_to_tripModifiersListFragment)
        // Tied to the view's lifecycle, so a recreated view subscribes again and LiveData hands it
        // the latest list.
        tripListViewModel.tripsData.observeSkipNull(viewLifecycleOwner) { list.submitList(it) }
    }
}
