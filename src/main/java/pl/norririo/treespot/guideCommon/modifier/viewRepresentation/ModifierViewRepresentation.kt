/*
 * Holds the screen state for each modifier kind: a toggled sort, a category selection, or a range
 * picked within the longest trip.
 */
package pl.norririo.treespot.guideCommon.modifier.viewRepresentation

import androidx.annotation.StringRes
import pl.norririo.library.units.distance.Distance
import pl.norririo.treespot.guideCommon.category.CategoryHierarchy
import pl.norririo.treespot.guideCommon.modifier.ItemModifier
import kotlin.time.Duration
import pl.norririo.treespot.guideCommon.category.Category as ItemCategory

/** What a filter screen shows for one modifier, and how it is set now; screens show the kinds they know. */
abstract class ModifierViewRepresentation {

    /**
     * A toggle for one modifier, such as a sort, labelled by a string resource.
     */
    data class Simple(
        val itemModifier: ItemModifier,
        @StringRes val nameResource: Int,
        val isApplied: Boolean
    ) : ModifierViewRepresentation()

    data class Category(
        val categoryHierarchy: CategoryHierarchy,
        val selectedCategories: List<ItemCategory.Child>
    ) : ModifierViewRepresentation()

    /**
     * The picked bounds default to zero and longestTripDistance when no Distance modifier is set.
     */
    data class TripDistance(
        val longestTripDistance: Distance,
        val pickedFrom: Distance,
        val pickedTo: Distance
    ) : ModifierViewRepresentation()

    /**
     * Same shape as TripDistance, in durations.
     */
    data class TripDuration(
        val longestTripDuration: Duration,
        val pickedFrom: Duration,
        val pickedTo: Duration
    ) : ModifierViewRepresentation()
}
