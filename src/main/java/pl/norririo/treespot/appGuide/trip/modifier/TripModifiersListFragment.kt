/*
 * Filter screen for the trip list, built on ModifiersFragment. TripModifiersViewModel turns
 * modifiers into view representations, which the observer lays out as sort options, category
 * groups and two picker widgets. Confirm gathers the chosen modifiers, hands them to the shared
 * TripListViewModel and goes back. Clear reloads only this screen with the default modifiers. Both
 * view models are scoped to the feature_trips graph, so the list screen sees the result and the
 * snapshot outlives this fragment's view.
 */
package pl.norririo.treespot.appGuide.trip.modifier

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.findNavController
import kotlinx.android.synthetic.main.fragment_trip_modifiers.*
import pl.norririo.library.mvvm.architecture.liveData.observeSkipNull
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.appGuide.base.ModifiersFragment
import pl.norririo.treespot.appGuide.base.navGraphViewModel
import pl.norririo.treespot.appGuide.modifier.gatherSortAndCategories
import pl.norririo.treespot.appGuide.modifier.showCategories
import pl.norririo.treespot.appGuide.modifier.showSorts
import pl.norririo.treespot.appGuide.trip.list.view.TripListViewModel
import pl.norririo.treespot.appGuideUi.tripDistancePicker.TripDistancePickerWidget
import pl.norririo.treespot.appGuideUi.tripDurationPicker.TripDurationPickerWidget
import pl.norririo.treespot.guideCommon.modifier.ItemModifier
import pl.norririo.treespot.guideCommon.modifier.viewRepresentation.ModifierViewRepresentation

/** Sort, categories, length and duration of the trip list; confirm loads the list with them. */
class TripModifiersListFragment : ModifiersFragment(R.layout.fragment_trip_modifiers) {

    /**
     * The same graph scope as in TripListFragment, so both screens work on one TripListViewModel.
     */
    private val tripListViewModel: TripListViewModel by navGraphViewModel(R.id.feature_trips)
    private val tripModifiersViewModel: TripModifiersViewModel by navGraphViewModel(R.id.feature_trips)
    /**
     * Stays null until a view state holds a distance or duration representation; while null,
     * gatherModifiers adds nothing for it.
     */
    private var distanceWidget: TripDistancePickerWidget? = null
    private var durationWidget: TripDurationPickerWidget? = null

    override val snapshot get() = tripModifiersViewModel.snapshot

    /**
     * These are the modifiers the list is loaded with now, not the empty defaults that clear uses.
     */
    override val defaults get() = tripListViewModel.getCurrentModifiers()

    override fun loadForModifiers(modifiersToLoad: List<ItemModifier>) = tripModifiersViewModel.loadForModifiers(modifiersToLoad)

    /**
     * Kept in the graph-scoped view model, so it survives the fragment's view being destroyed.
     */
    override fun saveSnapshot(snapshot: List<ItemModifier>) {
        tripModifiersViewModel.snapshot = snapshot
    }

    /** Length and duration only where they narrow the trips. */
    override fun gatherModifiers() = gatherSortAndCategories(trip_modifiers_sort_layout, trip_modifiers_categories_layout).apply {
        // Each widget adds at most one modifier, appended after the sort and categories.
        distanceWidget?.takeUnless { it.isDefault }?.let { add(it.getItemModifier()) }
        durationWidget?.takeUnless { it.isDefault }?.let { add(it.getItemModifier()) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every new state shows the sorts and categories again. A widget is replaced only when the
        // state holds its representation; otherwise the earlier widget stays.
        tripModifiersViewModel.viewStateData.observeSkipNull(viewLifecycleOwner) { state ->
            trip_modifiers_sort_layout.showSorts(state.modifiers.filterIsInstance<ModifierViewRepresentation.Simple>())
            // Representations of other types, such as Simple, are skipped here; the sorts were
            // already shown from them above.
            state.modifiers.forEach {
                when (it) {
                    is ModifierViewRepresentation.Category -> trip_modifiers_categories_layout.showCategories(it)
                    is ModifierViewRepresentation.TripDistance ->
                        distanceWidget = TripDistancePickerWidget(trip_distance_picker, trip_distance_text, it)
                    is ModifierViewRepresentation.TripDuration ->
                        durationWidget = TripDurationPickerWidget(trip_duration_picker, trip_duration_text, it)
                }
            }
        }
        trip_modifiers_confirm.onClick {
            // gatherModifiers runs before popBackStack, while the layouts and widgets it reads
            // still exist.
            tripListViewModel.loadWithModifiers(gatherModifiers())
            findNavController().popBackStack()
        }
        // Reloads this screen's representations for the empty defaults; the trip list is not
        // reloaded until confirm.
        trip_modifiers_clear_button.onClick { loadForModifiers(tripListViewModel.getDefaultModifiers()) }
    }
}
