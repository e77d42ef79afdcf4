/*
 * Shows the recorded trips in a vertical list. Tapping a row opens that trip's detail screen, the
 * record button starts the cumulative map with a route-recording slug, and swiping a row deletes
 * that route. The list and its empty-state text follow the view model's tripsLiveData. A swipe
 * delete goes to the recorder's repository and, once it finishes, removes the row from the
 * adapter's own list without reloading. All wiring happens in onViewStateRestored, after the view
 * exists, and unfinished deletes are cleared in onDestroyView.
 */
package pl.norririo.treespot.appGuide.recording.recordedTrips

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import kotlinx.android.synthetic.main.base_recorded_trip_list.*
import library.amistad.pl.recorder.RouteRecorder
import pl.norririo.framework.guide.extensions.putSlug
import pl.norririo.library.mvvm.architecture.liveData.observeSkipNull
import pl.norririo.library.view_utils_library.dip
import pl.norririo.library.view_utils_library.hideView
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.library.view_utils_library.showView
import pl.norririo.library.view_utils_library.toast
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.appGuide.map2.cumulative.CumulativeMapEntryPoint
import pl.norririo.treespot.appGuide.recording.MapRouteRecorder
import pl.norririo.treespot.coretreespotbridge.extensions.KoinViewModelFactory
import pl.norririo.treespot.guideCommon.cumulativeMap.CumulativeMapPolicy
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.item.putItemId

class RecordedTripsListFragment : Fragment(R.layout.base_recorded_trip_list) {

    /** Swipe deletes whose ends are still to come; cleared with the view, which they touch. */
    private val disposables = CompositeDisposable()

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        recorded_trip_list.initialize(RecordedTripViewHolderManager(), orientation = RecyclerView.VERTICAL)
        recorded_trip_list.onRowClickedListener {
            // The detail destination receives the tapped trip's id as an ItemId together with the
            // slug "recording".
            findNavController().navigate(
                R.id.action_recordedTripsListFragment_to_feature_trip_detail,
                Bundle().putItemId(ItemId(it.id)).putSlug("recording")
            )
        }
        viewModel.load()
        // The observer is bound to the view lifecycle, so it stops when the view is destroyed, and
        // null values are skipped.
        viewModel.tripsLiveData.observeSkipNull(viewLifecycleOwner) {
            // The adapter gets a fresh mutable copy rather than the LiveData's own list instance.
            recorded_trip_list.submitList(it.toMutableList())
            // An empty result shows the placeholder text instead of leaving a blank list.
            if (it.isEmpty()) empty_list_text.showView() else empty_list_text.hideView()
        }
        record_route.onClick {
            // The policy is built from 20 dp converted to pixels for this context, and the extras
            // carry MapRouteRecorder.RECORD_ROUTE as the slug.
            CumulativeMapEntryPoint(requireContext()).startWithPolicy(
                CumulativeMapPolicy.createDefault(requireContext().dip(20)),
                Bundle().putSlug(MapRouteRecorder.RECORD_ROUTE),
            )
        }
        // Swiping a row deletes the route from the repository and drops it from the list
        val callback =
            object : SwipeToDelete(requireContext(), dragDirs = 0) {
                // With dragDirs 0 rows can only be swiped, not dragged. The id comes from the
                // adapter item at the swiped position, converted to Long, or -1 when no item is
                // found there.
                override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                    RouteRecorder.repository.deleteRoute(
                        recorded_trip_list.tripsAdapter.getItemOnPosition(
                            viewHolder.adapterPosition
                        )?.id?.toLong()
                            ?: -1L
                    )
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            {
                                // observeOn moves this handler to the main thread, which the toast
                                // and the adapter update need.
                                toast(getString(R.string.route_removed))
                                // Only the adapter's current list loses the row, so the view
                                // model's LiveData still holds the old list until the next load.
                                val list = recorded_trip_list.tripsAdapter.currentList.toMutableList()
                                list.removeAt(viewHolder.adapterPosition)
                                recorded_trip_list.submitList(list)
                            },
                            {
                                throw it
                            }
                        ).addTo(disposables)
                }
            }

        val itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper.attachToRecyclerView(recorded_trip_list)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear() rather than dispose() keeps the composite usable, because this field outlives
        // the view and is reused when the view is recreated.
        disposables.clear()
    }

    /**
     * The view model is stored with the feature_recording navigation graph, so every fragment in
     * that graph shares one instance and it outlives this fragment.
     */
    private val viewModel by createViewModelLazy(RecordedTripsViewModel::class, {
        findNavController().getViewModelStoreOwner(R.id.feature_recording).viewModelStore
    }) {
        KoinViewModelFactory(null, null)
    }
}
