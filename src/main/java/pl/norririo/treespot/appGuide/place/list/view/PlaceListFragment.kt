/*
 * Shows the list of places, backed by a view model scoped to the feature_places navigation graph.
 * When the view state is restored, it starts loading the location cache and observes list state
 * for the life of the view. The slug argument picks between loading only audio-guide places, with
 * filters hidden, or loading all places. It also connects the filter view, the search field, the
 * map button and the drawer button. A tapped row opens place details by item id, and the map
 * button opens a cumulative map of places that match the current modifiers.
 */
package pl.norririo.treespot.appGuide.place.list.view

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.SearchView
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomappbar.BottomAppBar
import com.google.android.material.floatingactionbutton.FloatingActionButton
import pl.norririo.framework.core.base.DrawerMenuView
import pl.norririo.framework.guide.extensions.getSlug
import pl.norririo.library.lists.recyclerView.normal.ViewHolderManager
import pl.norririo.library.lists.recyclerView.system.DifferentialListAdapter
import pl.norririo.library.mvvm.architecture.liveData.observeSkipNull
import pl.norririo.library.view_utils_library.dip
import pl.norririo.library.view_utils_library.hideView
import pl.norririo.library.view_utils_library.showView
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.appGuide.base.SearchViewFacade
import pl.norririo.treespot.appGuide.base.navGraphViewModel
import pl.norririo.treespot.appGuide.map2.cumulative.CumulativeMapEntryPoint
import pl.norririo.treespot.appGuide.place.list.recyclerView.PlaceViewHolderManager
import pl.norririo.treespot.appGuide.place.list.viewData.PlaceListViewState
import pl.norririo.treespot.appGuideUi.listFilter.ListFilterWidget
import pl.norririo.treespot.appGuideUi.toolbar.CollapsingFilterView
import pl.norririo.treespot.guideCommon.cumulativeMap.CumulativeMapAnimatePolicy
import pl.norririo.treespot.guideCommon.cumulativeMap.CumulativeMapLoadPolicy
import pl.norririo.treespot.guideCommon.cumulativeMap.CumulativeMapPolicy
import pl.norririo.treespot.guideCommon.item.putItemId
import pl.norririo.treespot.guideCommon.place.Place
import pl.norririo.treespot.treespotCommon.language.NamedItemCallback
import pl.norririo.treespot.treespotCommon.list.ListFragment
import pl.norririo.treespot.treespotCommon.location.LocationCacheLoader

class PlaceListFragment : ListFragment<Place>(R.layout.fragment_list) {

    /**
     * Scoped by the feature_places graph id, so the list and the modifiers list reached from it
     * within that graph can work with the same instance.
     */
    private val placeListViewModel by navGraphViewModel<PlaceListViewModel>(R.id.feature_places)

    override fun createViewHolderManager(): PlaceViewHolderManager = PlaceViewHolderManager()

    /**
     * Rows are diffed with NamedItemCallback, so resubmitted lists update only the rows that
     * changed.
     */
    override fun createAdapter(viewHolderManager: ViewHolderManager<Place>): DifferentialListAdapter<Place> =
        DifferentialListAdapter(viewHolderManager, NamedItemCallback())

    /**
     * Only the place id travels in the arguments; the detail destination receives nothing else
     * about the row.
     */
    override fun onRowClicked(row: Place, viewType: Int, position: Int) {
        val arg = Bundle().putItemId(row.id)
        findNavController().navigate(
            R.id.action_navPlaceListFragment_to_place_detail_feature,
            arg
        )
    }

    override fun prepareRecyclerView(adapter: DifferentialListAdapter<Place>) {
        requireView().findViewById<RecyclerView>(R.id.place_list_recycler_view).layoutManager =
            LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.place_list_recycler_view).adapter = adapter
    }

    /**
     * Runs each time the view is recreated, so the observer is tied to viewLifecycleOwner and is
     * not stacked on the old view. Rows bound before the location cache fills show no distance
     * until they are bound again.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        LocationCacheLoader.loadIfNotCached()
        placeListViewModel.stateData.observeSkipNull(viewLifecycleOwner) { renderViewState(it) }
        // If there are no arguments or the slug is anything else, this is false and the full list
        // with filters is loaded.
        val isAudioguide = arguments?.getSlug() == LOAD_AUDIO_GUIDE
        if (isAudioguide) {
            placeListViewModel.loadOnlyAudioGuide()
            requireView().findViewById<CollapsingFilterView>(R.id.filter_view).hideView()
        } else {
            placeListViewModel.loadAll()
            requireView().findViewById<CollapsingFilterView>(R.id.filter_view).showView()
        }
        // The filter view and the filter menu item below both navigate to the same modifiers list.
        requireView().findViewById<CollapsingFilterView>(R.id.filter_view).filterView.setOnOpenFilterClick {
            findNavController().navigate(R.id.action_navPlaceListFragment_to_placeModifiersListFragment)
        }
        prepareBottomAppBar(isAudioguide)
        ListFilterWidget(
            requireView().findViewById<CollapsingFilterView>(R.id.filter_view).filterView,
            placeListViewModel.itemModifierData
        ).startListening(viewLifecycleOwner)
    }

    /**
     * The filter menu item is hidden in audio-guide mode, matching the hidden filter view. Search
     * queries are passed straight to the view model.
     */
    private fun prepareBottomAppBar(isAudioguide: Boolean) {
        val bottomAppBar = requireView().findViewById<BottomAppBar>(R.id.bottom_app_bar)
        val menu = bottomAppBar.menu
        val searchMenu = menu.findItem(R.id.app_bar_search)
        val filterMenu = menu.findItem(R.id.app_bar_filter)
        filterMenu.isVisible = !isAudioguide
        val searchView = searchMenu.actionView as SearchView
        val viewFacade = SearchViewFacade(searchView) { placeListViewModel.onQuery(it) }
        viewFacade.prepareSearchView(-1, -1, -1)
        filterMenu.setOnMenuItemClickListener {
            findNavController().navigate(R.id.action_navPlaceListFragment_to_placeModifiersListFragment)
            true
        }
        requireView().findViewById<FloatingActionButton>(R.id.fab).setOnClickListener {
            startMap()
        }
        // If the hosting context is not a DrawerMenuView, the navigation button does nothing.
        requireView().findViewById<BottomAppBar>(R.id.bottom_app_bar)?.setNavigationOnClickListener {
            (context as? DrawerMenuView)?.openMenu()
        }
        // Hide the map button while the search field is expanded
        searchMenu.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            // Returning true lets the search field expand; returning false would cancel the
            // expansion.
            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                requireView().findViewById<FloatingActionButton>(R.id.fab).hide()
                return true
            }

            // Returning true lets the field collapse and brings the map button back.
            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                requireView().findViewById<FloatingActionButton>(R.id.fab).show()
                return true
            }
        })
    }

    /**
     * The map loads places that match the modifiers currently applied to the list. The dip(20)
     * value converts 20 dp to pixels for the device's density.
     */
    private fun startMap() {
        val places = CumulativeMapLoadPolicy.Places(placeListViewModel.currentModifiers)
        val policy = CumulativeMapPolicy(
            CumulativeMapAnimatePolicy.ToPlaces(dip(20), 15.0, false),
            places
        )
        CumulativeMapEntryPoint(requireContext()).startWithPolicy(policy)
    }

    companion object {
        /**
         * Matched against the slug argument in onViewStateRestored to switch to audio-guide mode.
         */
        const val LOAD_AUDIO_GUIDE = "LOAD_AUDIO_GUIDE"
    }

    /**
     * toMutableList gives the adapter a new list instance on each state, not the view model's own
     * list object.
     */
    private fun renderViewState(viewState: PlaceListViewState) {
        adapter.submitList(viewState.places.toMutableList())
    }
}
