/*
 * Binds the place filter screen to two view models scoped to the feature_places navigation graph.
 * PlaceModifiersViewModel holds the representations and the snapshot, and PlaceListViewModel holds
 * the modifiers in use. State from PlaceModifiersViewModel redraws the sort and category views.
 * Confirm reads the checked views back into modifiers and loads the list with them.
 */
package pl.norririo.treespot.appGuide.place.modifier

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.findNavController
import kotlinx.android.synthetic.main.fragment_place_modifiers.*
import pl.norririo.library.mvvm.architecture.liveData.observeSkipNull
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.appGuide.base.ModifiersFragment
import pl.norririo.treespot.appGuide.base.navGraphViewModel
import pl.norririo.treespot.appGuide.modifier.gatherSortAndCategories
import pl.norririo.treespot.appGuide.modifier.showCategories
import pl.norririo.treespot.appGuide.modifier.showSorts
import pl.norririo.treespot.appGuide.place.list.view.PlaceListViewModel
import pl.norririo.treespot.guideCommon.modifier.ItemModifier
import pl.norririo.treespot.guideCommon.modifier.viewRepresentation.ModifierViewRepresentation

/** Sort and categories of the place list; confirm loads the list with them. */
class PlaceModifiersListFragment : ModifiersFragment(R.layout.fragment_place_modifiers) {

    /**
     * Scoped to the graph, not the fragment, so loadWithModifiers here reaches the same list that
     * is shown after popBackStack.
     */
    private val placeListViewModel: PlaceListViewModel by navGraphViewModel(R.id.feature_places)
    private val placeModifiersViewModel: PlaceModifiersViewModel by navGraphViewModel(R.id.feature_places)

    override val snapshot get() = placeModifiersViewModel.snapshot

    /**
     * The modifiers the list currently uses act as this screen's defaults.
     */
    override val defaults get() = placeListViewModel.currentModifiers

    override fun loadForModifiers(modifiersToLoad: List<ItemModifier>) = placeModifiersViewModel.loadForModifiers(modifiersToLoad)

    override fun saveSnapshot(snapshot: List<ItemModifier>) {
        placeModifiersViewModel.snapshot = snapshot
    }

    override fun gatherModifiers() = gatherSortAndCategories(place_modifiers_sort_layout, place_modifiers_categories_layout)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        placeModifiersViewModel.viewStateData.observeSkipNull(viewLifecycleOwner) { state ->
            place_modifiers_sort_layout.showSorts(state.modifiers.filterIsInstance<ModifierViewRepresentation.Simple>())
            // Each Category representation redraws the same layout, and showCategories clears it
            // first, so only the last one stays visible.
            state.modifiers.filterIsInstance<ModifierViewRepresentation.Category>().forEach(place_modifiers_categories_layout::showCategories)
        }
        // The list is loaded before popping back, so its new modifiers are already set when it
        // shows again.
        place_modifiers_confirm.onClick {
            placeListViewModel.loadWithModifiers(gatherModifiers())
            findNavController().popBackStack()
        }
        // clearModifiers gets an empty list, not the list's current modifiers.
        place_modifiers_clear_button.onClick { placeModifiersViewModel.clearModifiers(emptyList()) }
    }
}
