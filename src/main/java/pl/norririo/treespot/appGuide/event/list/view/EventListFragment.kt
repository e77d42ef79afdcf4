/*
 * Shows the guide's events as a vertical list fed by the event list view model, refilled each time
 * that model publishes a new list. A tapped row navigates to the event detail with the event's id.
 * The list bar leads to the modifiers screen.
 */
package pl.norririo.treespot.appGuide.event.list.view

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import pl.norririo.library.lists.recyclerView.BaseRecyclerView
import pl.norririo.library.mvvm.architecture.liveData.observeSkipNull
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.appGuide.base.navGraphViewModel
import pl.norririo.treespot.appGuide.base.prepareListBar
import pl.norririo.treespot.appGuide.event.list.recyclerView.EventViewHolderManager
import pl.norririo.treespot.guideCommon.event.Event
import pl.norririo.treespot.guideCommon.item.putItemId

/** The guide's events; a tap opens the event, the bar the sort and filter screen. */
class EventListFragment : Fragment(R.layout.fragment_event_list) {

    /**
     * Obtained through navGraphViewModel with the feature_events graph id rather than tied to this
     * fragment alone.
     */
    private val eventListViewModel: EventListViewModel by navGraphViewModel(R.id.feature_events)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.findViewById<BaseRecyclerView<Event>>(R.id.event_list)
        // The list needs its view holder manager and layout manager before rows can be shown or
        // clicked.
        list.initialize(EventViewHolderManager(), LinearLayoutManager(requireContext()))
        list.onRowClickedListener {
            // The destination receives only the tapped event's id, written into the Bundle by
            // putItemId.
            findNavController().navigate(R.id.action_eventListFragment_to_feature_event_detail, Bundle().putItemId(it.id))
        }
        // The bar's action opens the sort and filter screen for events.
        prepareListBar(view.findViewById(R.id.item_list_bar), R.id.action_eventListFragment_to_eventModifiersListFragment)
        // Tied to viewLifecycleOwner, so updates stop when the view is destroyed. Null values are
        // skipped. Each published list replaces the whole list shown.
        eventListViewModel.eventsData.observeSkipNull(viewLifecycleOwner) { list.submitList(it) }
    }
}
