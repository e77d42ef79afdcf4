/*
 * Builds the list a filter screen shows for one item type, from the modifiers now applied. Sort
 * entries come first, then the category picker loaded through CategoryRepository. For trips, the
 * distance and duration ranges follow, with bounds read from the item table on the IO dispatcher.
 */
package pl.norririo.treespot.guideCommon.modifier.viewRepresentation

import kotlinx.coroutines.withContext
import pl.norririo.coroutinedispatchers.DispatcherProvider
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql
import pl.norririo.library.units.distance.meters
import pl.norririo.treespot.coretreespotbridge.category.CategoryType
import pl.norririo.treespot.guideCommon.R
import pl.norririo.treespot.guideCommon.category.repository.CategoryRepository
import pl.norririo.treespot.guideCommon.modifier.ItemModifier
import kotlin.time.Duration.Companion.minutes

/**
 * The filter screen of an item type: its sorts, its categories and, for trips, the length and
 * duration ranges up to the longest trip; each as the given modifiers set it.
 */
class ModifierRepresentationRepository(private val categoryRepository: CategoryRepository) {

    suspend fun getRepresentations(type: CategoryType, modifiers: List<ItemModifier>): List<ModifierViewRepresentation> {
        // The start-date sort is offered for events only. A sort counts as applied when any
        // modifier has the same class; for example, Sort.Name in the list marks the name entry.
        val sorts = listOfNotNull(
            ItemModifier.Sort.Name to R.string.sort_by_name,
            if (type == CategoryType.EVENT) ItemModifier.Sort.StartDate to R.string.sort_by_start_date else null,
            ItemModifier.Sort.UserLocation to R.string.sort_by_user_location
        ).map { (sort, name) -> ModifierViewRepresentation.Simple(sort, name, modifiers.any { it::class == sort::class }) }
        val category = ModifierViewRepresentation.Category(
            categoryRepository.getCategoryHierarchy(type),
            modifiers.filterIsInstance<ItemModifier.Category>().flatMap { it.categories }
        )
        if (type != CategoryType.TRIP) return sorts + category

        val (longestDistance, longestDuration) = withContext(DispatcherProvider.IO) {
            TreespotDatabaseManager.query(RawSql("SELECT MAX(distance), MAX(duration) FROM item WHERE type = ?", listOf(type))) {
                // Column 0 is the longest distance in metres, and column 1 the longest duration in
                // minutes.
                it.getDouble(0).meters to it.getLong(1).minutes
            }.first()
        }
        // Only the first Distance and Duration modifiers are used. A missing one spans zero to the
        // longest trip; for example, a longest trip of 12000 m gives 0 m to 12000 m.
        val distance = modifiers.filterIsInstance<ItemModifier.Distance>().firstOrNull()
        val duration = modifiers.filterIsInstance<ItemModifier.Duration>().firstOrNull()
        return sorts + category + listOf(
            ModifierViewRepresentation.TripDistance(longestDistance, distance?.from ?: 0.meters, distance?.to ?: longestDistance),
            ModifierViewRepresentation.TripDuration(longestDuration, duration?.from ?: 0.minutes, duration?.to ?: longestDuration)
        )
    }
}
