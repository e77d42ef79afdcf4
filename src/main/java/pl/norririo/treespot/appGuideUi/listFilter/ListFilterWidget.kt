/*
 * Shows the modifiers held in a LiveData as chip names on a FilterView, for as long as the given
 * owner is active.
 */
package pl.norririo.treespot.appGuideUi.listFilter

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import pl.norririo.library.mvvm.architecture.liveData.observeSkipNull
import pl.norririo.library.units.duration.toStringMinute
import pl.norririo.treespot.appGuideUi.R
import pl.norririo.treespot.guideCommon.modifier.ItemModifier

/** Shows the modifiers a list is loaded with on its [FilterView]. */
class ListFilterWidget(private val filterView: FilterView, private val itemModifierData: LiveData<List<ItemModifier>>) {

    /**
     * Each non-null list redraws every chip. One modifier can give several names; for example, a
     * Category with two categories gives two chips.
     */
    fun startListening(owner: LifecycleOwner) = itemModifierData.observeSkipNull(owner) { modifiers ->
        filterView.showFilters(modifiers.flatMap(::names))
    }

    /**
     * Categories give their names, the three sorts give fixed strings, and distance and duration
     * give a "from - to" range. Any other modifier gives no chip.
     */
    private fun names(modifier: ItemModifier): List<String> = when (modifier) {
        is ItemModifier.Category -> modifier.categories.map { it.name }
        is ItemModifier.Sort.Name -> listOf(filterView.context.getString(R.string.sort_by_name))
        is ItemModifier.Sort.StartDate -> listOf(filterView.context.getString(R.string.sort_by_start_date))
        is ItemModifier.Sort.UserLocation -> listOf(filterView.context.getString(R.string.sort_by_user_location))
        is ItemModifier.Distance -> listOf("${modifier.from.toStringKmMetres()} - ${modifier.to.toStringKmMetres()}")
        is ItemModifier.Duration -> listOf("${modifier.from.toStringMinute()} - ${modifier.to.toStringMinute()}")
        else -> emptyList()
    }
}
