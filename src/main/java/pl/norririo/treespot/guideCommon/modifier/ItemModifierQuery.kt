package pl.norririo.treespot.guideCommon.modifier

import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sort.Options.SortOption
import pl.norririo.treespot.guideCommon.item.BaseItem

/** The modifiers' filters and sort; without a sort, [defaultSort] orders the items. */
fun ItemSqlBuilder.withModifiers(modifiers: List<ItemModifier>, defaultSort: ItemSqlBuilder.() -> ItemSqlBuilder) = apply {
    modifiers.forEach { modifier ->
        when (modifier) {
            is ItemModifier.Id -> filterById { FilterOption.EQ(it, modifier.itemId.rawValue) }
            is ItemModifier.Category -> if (modifier.categories.isNotEmpty()) {
                filterByAnyCategoryId { FilterOption.IN(it, modifier.categories.map { category -> category.id }) }
            }
            is ItemModifier.Distance -> filterByDistance { FilterOption.BETWEEN(it, modifier.from.inMeters, modifier.to.inMeters) }
            is ItemModifier.Duration ->
                filterByDuration { FilterOption.BETWEEN(it, modifier.from.inWholeMinutes, modifier.to.inWholeMinutes) }
            is ItemModifier.Sort.Name -> sortByName { SortOption.ASC(it) }
            is ItemModifier.Sort.StartDate -> sortByStartDate { SortOption.ASC(it) }
            is ItemModifier.Sort.UserLocation -> Unit
        }
    }
    if (modifiers.none { it is ItemModifier.Sort }) defaultSort()
}

/**
 * Sorts by the distance from the user when the modifiers ask for it and the user's position is
 * known; items with no position go last.
 */
fun <T : BaseItem> List<T>.sortedByUserLocation(modifiers: List<ItemModifier>, userLocation: LatLngAlt?): List<T> =
    if (userLocation == null || modifiers.none { it is ItemModifier.Sort.UserLocation }) this
    else sortedBy { if (it.hasPosition) userLocation.distanceToPoint(it.position).inMeters else Double.MAX_VALUE }
