package pl.norririo.framework.treespot_database.sqlBuilder

import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sort.Options.SortOption
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql

/**
 * Builds a query on the items; each filter and sort is given the column it applies to. Filters
 * are joined with AND, sorts apply in the order they were added.
 */
class ItemSqlBuilder {
    private var columns = "item.id, item.name"
    private var join = ""
    private val conditions = mutableListOf<String>()
    private val args = mutableListOf<Any>()
    private val sorts = mutableListOf<String>()

    /** Id and name. */
    fun withName() = this

    /** Every column of the item, its category icon (icon_id) and its first image (thumb_id). */
    fun withSimple() = apply { columns = SIMPLE_COLUMNS }

    fun filterById(option: (String) -> FilterOption) = filter(option("item.id"))

    fun filterByType(option: (String) -> FilterOption) = filter(option("item.type"))

    fun filterBySlug(option: (String) -> FilterOption) = filter(option("item.slug"))

    /** Items in any of the categories that the option matches. */
    fun filterByAnyCategoryId(option: (String) -> FilterOption) =
        filter(option("category_id"), "item.id IN (SELECT item_id FROM item_category WHERE %s)")

    /** The places of a trip (or an event); their distance from the trip's start can sort them. */
    fun filterByTripId(option: (String) -> FilterOption) = apply {
        join = " JOIN item_link ON item_link.linked_id = item.id"
        filter(option("item_link.item_id"))
    }

    /** The trips (or events) that a place belongs to. */
    fun filterByLinkedItemId(option: (String) -> FilterOption) =
        filter(option("linked_id"), "item.id IN (SELECT item_id FROM item_link WHERE %s)")

    /** Trip length in metres. */
    fun filterByDistance(option: (String) -> FilterOption) = filter(option("item.distance"))

    /** Trip duration in minutes. */
    fun filterByDuration(option: (String) -> FilterOption) = filter(option("item.duration"))

    fun sortByDistanceFromTripBeginning(option: (String) -> SortOption) = sort(option("item_link.distance"))

    fun sortByWeight(option: (String) -> SortOption) = sort(option("item.weight"))

    fun sortByName(option: (String) -> SortOption) = sort(option("item.name COLLATE LOCALIZED"))

    fun sortByStartDate(option: (String) -> SortOption) = sort(option("item.start_date"))

    fun buildSql(): RawSql {
        val where = if (conditions.isEmpty()) "" else " WHERE " + conditions.joinToString(" AND ")
        val order = if (sorts.isEmpty()) "" else " ORDER BY " + sorts.joinToString(", ")
        return RawSql("SELECT $columns FROM item$join$where$order", args.toList())
    }

    private fun filter(option: FilterOption, template: String = "%s") = apply {
        conditions.add(template.format(option.sql))
        args.addAll(option.values)
    }

    private fun sort(option: SortOption) = apply { sorts.add(option.sql) }

    private companion object {
        const val SIMPLE_COLUMNS = "item.*, " +
                "(SELECT category.icon_id FROM item_category JOIN category ON category.id = item_category.category_id " +
                "WHERE item_category.item_id = item.id AND category.icon_id > 0 ORDER BY item_category.rowid LIMIT 1) AS icon_id, " +
                "(SELECT multimedia.id FROM multimedia WHERE multimedia.item_id = item.id AND multimedia.type = 'IMAGE' " +
                "ORDER BY multimedia.id LIMIT 1) AS thumb_id"
    }
}
