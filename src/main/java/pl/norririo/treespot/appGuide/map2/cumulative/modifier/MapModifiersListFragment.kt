/*
 * Shows a category filter for the map and hands the checked categories back to the map screen.
 * Both view models are shared with the host, so the snapshot and the map's current place modifiers
 * outlive this fragment. The base class drives loading through loadForModifiers, and the resulting
 * states arrive on viewStateData. renderViewState rebuilds the category list from each state.
 * Confirm gathers the checked categories, passes them to the map view model and closes the screen.
 */
package pl.norririo.treespot.appGuide.map2.cumulative.modifier

import android.os.Bundle
import androidx.navigation.fragment.findNavController
import com.google.android.material.button.MaterialButton
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import pl.norririo.library.mvvm.architecture.liveData.observeSkipNull
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.library.view_utils_library.showView
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.appGuide.base.ModifiersFragment
import pl.norririo.treespot.appGuide.map2.cumulative.map.CumulativeMapViewModel
import pl.norririo.treespot.appGuide.modifier.viewData.ModifierViewState
import pl.norririo.treespot.appGuideUi.categoryHierarchy.CategoryHierarchyView
import pl.norririo.treespot.guideCommon.category.Category
import pl.norririo.treespot.guideCommon.category.CategoryHierarchy
import pl.norririo.treespot.guideCommon.modifier.ItemModifier
import pl.norririo.treespot.guideCommon.modifier.viewRepresentation.ModifierViewRepresentation

class MapModifiersListFragment : ModifiersFragment(R.layout.fragment_map_modifiers) {

    /**
     * Shared through Koin, so this fragment and the map screen use the same instance.
     */
    private val mapModifiersViewModel: MapModifiersViewModel by sharedViewModel()
    private val mapViewModel: CumulativeMapViewModel by sharedViewModel()

    override fun loadForModifiers(modifiersToLoad: List<ItemModifier>) {
        mapModifiersViewModel.loadForModifiers(modifiersToLoad)
    }

    /**
     * Kept in the view model rather than the fragment, so the snapshot survives recreation of the
     * fragment's view.
     */
    override val snapshot: List<ItemModifier>
        get() = mapModifiersViewModel.snapshot

    override fun saveSnapshot(snapshot: List<ItemModifier>) {
        mapModifiersViewModel.snapshot = snapshot
    }

    /**
     * The filter the map is currently using acts as this screen's defaults.
     */
    override val defaults: List<ItemModifier>
        get() = mapViewModel.placeCurrentModifiers

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        // Tied to the view lifecycle, so a recreated view subscribes again and receives the latest
        // state.
        mapModifiersViewModel.viewStateData.observeSkipNull(
            viewLifecycleOwner,
            ::renderViewState
        )

        // Reloading happens before popping, so the map already holds the new filter when it
        // becomes visible again.
        requireView().findViewById<MaterialButton>(R.id.map_modifiers_confirm).onClick {
            gatherModifiers().let {
                mapViewModel.reloadPois(it)
            }
            findNavController().popBackStack()
        }

        requireView().findViewById<MaterialButton>(R.id.map_modifiers_clear_button).onClick {
            // Passes an empty list, so the view model posts a reset result without modifiers, and
            // the redraw comes back through viewStateData.
            mapModifiersViewModel.clearModifiers(emptyList())
        }
    }

    /**
     * Always returns exactly one Category modifier built from whatever the hierarchy view reports
     * as checked, including an empty result.
     */
    override fun gatherModifiers(): ArrayList<ItemModifier> {
        val gatheredModifiers = arrayListOf<ItemModifier>()

        requireView().findViewById<CategoryHierarchyView>(R.id.map_modifiers_categories_layout)
            .getCheckedCategories().let {
                gatheredModifiers.add(ItemModifier.Category(it))
            }

        return gatheredModifiers
    }

    private fun renderViewState(modifierViewState: ModifierViewState) {
        modifierViewState.modifiers.forEach {
            // Only category representations are drawn; any other kind is skipped without producing
            // a view.
            when (it) {
                is ModifierViewRepresentation.Category -> renderCategoryView(it)
            }
        }
        // The confirm button is made visible only once a state has been rendered.
        requireView().findViewById<MaterialButton>(R.id.map_modifiers_confirm).showView()
    }


    private fun renderCategoryView(categoryView: ModifierViewRepresentation.Category) {
        // Clearing first makes each new state replace the list; without it every emitted state
        // would append duplicate rows.
        requireView().findViewById<CategoryHierarchyView>(R.id.map_modifiers_categories_layout)
            .removeAllViews()
        categoryView.let { categoryEnabled ->
            categoryEnabled.categoryHierarchy.let { hierarchy ->
                when (hierarchy) {
                    is CategoryHierarchy.Single -> {
                        renderSingleHierarchy(hierarchy, categoryEnabled.selectedCategories)
                    }

                    is CategoryHierarchy.Double -> {
                        renderDoubleHierarchy(hierarchy, categoryEnabled.selectedCategories)
                    }
                }
            }
        }
    }

    private fun renderDoubleHierarchy(
        categoryHierarchy: CategoryHierarchy.Double,
        selectedCategories: List<Category.Child>
    ) {
        addToFilterView(categoryHierarchy, selectedCategories)
    }

    private fun renderSingleHierarchy(
        categoryHierarchy: CategoryHierarchy.Single,
        selectedCategories: List<Category.Child>
    ) {
        // In a single hierarchy the list of all categories is simply its child categories.
        addToFilterView(
            categoryHierarchy,
            categoryHierarchy.childCategories,
            selectedCategories
        )
    }

    private fun addToFilterView(
        categoryHierarchy: CategoryHierarchy.Single,
        allCategories: List<Category.Child>,
        selectedCategories: List<Category.Child>
    ) {
        // A row is checked when selectedCategories contains an equal child; for children A, B, C
        // with B selected, only B is checked.
        allCategories.forEach {
            requireView().findViewById<CategoryHierarchyView>(R.id.map_modifiers_categories_layout)
                .addCategory(it, selectedCategories.contains(it))
        }
    }

    private fun addToFilterView(
        categoryHierarchy: CategoryHierarchy.Double,
        selectedCategories: List<Category.Child>
    ) {
        // Parents are flattened, so only their children become rows and no row is added for a
        // parent itself.
        categoryHierarchy.categories.forEach { parentCategory ->
            // The result of this check is not used; all children are always added
            parentCategory.children.all { selectedCategories.contains(it) }
            parentCategory.children
                .forEach {
                    requireView().findViewById<CategoryHierarchyView>(R.id.map_modifiers_categories_layout)
                        .addCategory(it, selectedCategories.contains(it))
                }
        }
    }
}
