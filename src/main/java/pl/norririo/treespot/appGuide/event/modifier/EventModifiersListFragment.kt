/*
 * Shows the sort and category options for the event list, lets the user pick them, and sends the
 * picked set back to the event list. State comes from EventModifiersViewModel as a
 * ModifierViewState, and each state rebuilds the sort group and the category hierarchy view.
 * Confirm reads the checked views into a list of ItemModifier, passes it to EventListViewModel,
 * and pops this screen. Both view models come from the events graph's store, so this screen and
 * the list share instances, and the snapshot kept here outlives the fragment's view.
 */
package pl.norririo.treespot.appGuide.event.modifier

import android.os.Bundle
import android.view.View
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.createViewModelLazy
import androidx.navigation.fragment.findNavController
import com.google.android.material.button.MaterialButton
import pl.norririo.library.mvvm.architecture.liveData.observeSkipNull
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.appGuide.base.ModifiersFragment
import pl.norririo.treespot.appGuide.event.list.view.EventListViewModel
import pl.norririo.treespot.appGuide.modifier.viewData.ModifierViewState
import pl.norririo.treespot.appGuideUi.categoryHierarchy.CategoryHierarchyView
import pl.norririo.treespot.appGuideUi.checkableText.CheckableText
import pl.norririo.treespot.appGuideUi.checkableText.CheckableTextGroup
import pl.norririo.treespot.coretreespotbridge.extensions.KoinViewModelFactory
import pl.norririo.treespot.guideCommon.category.Category
import pl.norririo.treespot.guideCommon.category.CategoryHierarchy
import pl.norririo.treespot.guideCommon.modifier.ItemModifier
import pl.norririo.treespot.guideCommon.modifier.viewRepresentation.ModifierViewRepresentation

/**
 * Supplies the modifier hooks that ModifiersFragment declares, backed by the two shared view
 * models.
 */
class EventModifiersListFragment :
    ModifiersFragment(R.layout.fragment_event_modifiers) {
    // Both view models are scoped to the events navigation graph.
    private val eventListViewModel: EventListViewModel by createViewModelLazy(
        EventListViewModel::class,
        { findNavController().getViewModelStoreOwner(R.id.feature_events).viewModelStore },
        { KoinViewModelFactory(null, null) }
    )
    private val eventModifiersViewModel: EventModifiersViewModel by createViewModelLazy(
        EventModifiersViewModel::class,
        { findNavController().getViewModelStoreOwner(R.id.feature_events).viewModelStore },
        { KoinViewModelFactory(null, null) }
    )

    override fun loadForModifiers(modifiersToLoad: List<ItemModifier>) {
        eventModifiersViewModel.loadForModifiers(modifiersToLoad)
    }

    /**
     * Stored in the graph-scoped view model, so a saved snapshot survives recreation of this
     * fragment's view.
     */
    override val snapshot: List<ItemModifier>
        get() = eventModifiersViewModel.snapshot

    override fun saveSnapshot(snapshot: List<ItemModifier>) {
        eventModifiersViewModel.snapshot = snapshot
    }

    /**
     * These are the list's currently applied modifiers, while the clear button resets to the
     * list's getDefaultModifiers instead.
     */
    override val defaults: List<ItemModifier>
        get() = eventListViewModel.getCurrentModifiers()

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // The observer is tied to viewLifecycleOwner, so it stops with the view and is added again
        // on the next view.
        eventModifiersViewModel.viewStateData.observeSkipNull(viewLifecycleOwner, ::renderViewState)

        val confirmButton: MaterialButton = requireView().findViewById(R.id.event_modifiers_confirm)
        // The modifiers are gathered from the views before the back stack is popped and the list
        // receives them.
        confirmButton.onClick {
            val modifiersToLoad = gatherModifiers()
            eventListViewModel.loadWithModifiers(modifiersToLoad)
            findNavController().popBackStack()
        }

        val clearButton: MaterialButton =
            requireView().findViewById(R.id.event_modifiers_clear_button)
        clearButton.onClick {
            // The new state arrives through the observer above, which re-renders both groups.
            eventModifiersViewModel.clearModifiers(eventListViewModel.getDefaultModifiers())
        }
    }

    /**
     * The result holds at most one sort modifier, then one Category modifier. With Name sort and
     * categories A and B checked it is [Sort.Name, Category([A, B])]. With nothing checked it is
     * [Category([])].
     */
    override fun gatherModifiers(): ArrayList<ItemModifier> {
        val modifiers: ArrayList<ItemModifier> = ArrayList()

        val sortView = requireView().findViewById<CheckableTextGroup>(R.id.event_modifiers_sort_layout)
        (sortView.checked?.tag as? ItemModifier)?.let { modifiers.add(it) }

        val categoryHierarchyView = requireView().findViewById<CategoryHierarchyView>(
            R.id.event_modifiers_categories_layout
        )
        val categoryModifier = ItemModifier.Category(categoryHierarchyView.getCheckedCategories())
        modifiers.add(categoryModifier)
        return modifiers
    }

    private fun renderViewState(modifierViewState: ModifierViewState) {
        val sortLayout: CheckableTextGroup =
            requireView().findViewById(R.id.event_modifiers_sort_layout)
        // The sort group is emptied on each state so repeated states don't stack duplicate
        // options.
        sortLayout.removeAllViews()
        for (modifierViewRepresentation in modifierViewState.modifiers) {
            when (modifierViewRepresentation) {
                is ModifierViewRepresentation.Simple -> {
                    renderSimpleView(modifierViewRepresentation)
                }

                is ModifierViewRepresentation.Category -> {
                    renderCategoryView(modifierViewRepresentation)
                }
            }
        }
    }

    private fun renderCategoryView(categoryView: ModifierViewRepresentation.Category) {
        val categoryHierarchyLayout: CategoryHierarchyView =
            requireView().findViewById(R.id.event_modifiers_categories_layout)
        // The view is emptied first, so a Double hierarchy leaves it blank.
        categoryHierarchyLayout.removeAllViews()

        val categoryHierarchy = categoryView.categoryHierarchy
        when (categoryHierarchy) {
            is CategoryHierarchy.Single -> {
                renderSingleHierarchy(categoryHierarchy, categoryView.selectedCategories)
            }

            is CategoryHierarchy.Double -> {
                // Double hierarchies are not rendered.
            }
        }
    }

    private fun renderSingleHierarchy(
        categoryHierarchy: CategoryHierarchy.Single,
        selectedCategories: List<Category.Child>
    ) {
        addToFilterView(
            categoryHierarchy = categoryHierarchy,
            allCategories = categoryHierarchy.childCategories,
            selectedCategories = selectedCategories
        )
    }

    /**
     * A Simple representation whose modifier is not a Sort adds nothing.
     */
    private fun renderSimpleView(simpleView: ModifierViewRepresentation.Simple) {
        val itemModifier = simpleView.itemModifier
        when (itemModifier) {
            is ItemModifier.Sort -> {
                renderSortView(simpleView, itemModifier)
            }
        }
    }

    private fun renderSortView(
        sortView: ModifierViewRepresentation.Simple,
        itemModifier: ItemModifier.Sort
    ) {
        // Name, StartDate and UserLocation all render the same way, differing only in the
        // representation's name and tag.
        when (itemModifier) {
            is ItemModifier.Sort.Name -> {
                addSortView(sortView)
            }

            is ItemModifier.Sort.StartDate -> {
                addSortView(sortView)
            }
            is ItemModifier.Sort.UserLocation -> {
                addSortView(sortView)
            }
        }
    }

    private fun addSortView(
        simpleView: ModifierViewRepresentation.Simple
    ) {
        // The theme wrapper applies the single-choice style, and no XML attributes are passed.
        val sortModifier = CheckableText(
            ContextThemeWrapper(
                requireContext(),
                R.style.DefaultSingleChoiceCheckableText
            ),
            null
        )
        sortModifier.setText(simpleView.nameResource)
        // The applied flag sets the initial check, and the tag keeps the modifier that
        // gatherModifiers later reads back.
        sortModifier.isChecked = simpleView.isApplied
        sortModifier.tag = simpleView.itemModifier
        val sortLayout: CheckableTextGroup =
            requireView().findViewById(R.id.event_modifiers_sort_layout)
        sortLayout.addView(sortModifier)
    }

    private fun addToFilterView(
        categoryHierarchy: CategoryHierarchy.Single,
        allCategories: List<Category.Child>,
        selectedCategories: List<Category.Child>
    ) {

        // Each child of the hierarchy is added checked only when selectedCategories contains an
        // equal child.
        allCategories.forEach { child ->
            val rootCategoryHierarchyView: CategoryHierarchyView =
                requireView().findViewById(R.id.event_modifiers_categories_layout)
            rootCategoryHierarchyView.addCategory(
                child,
                selectedCategories.contains(child)
            )
        }
    }
}
