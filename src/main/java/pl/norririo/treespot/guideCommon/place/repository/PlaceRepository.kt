/*
 * Reads places from the guide database, and every query goes through getPlaces(sql), which runs on
 * the IO dispatcher and maps each cursor row with toPlace. The modifier overload keeps only places
 * and lets the modifiers add filters and sorting, with weight ascending as the fallback sort. It
 * may then reorder the result by distance from the user. getPlace narrows the query to one id and
 * returns the first match.
 */
package pl.norririo.treespot.guideCommon.place.repository

import android.database.Cursor
import kotlinx.coroutines.withContext
import pl.norririo.coroutinedispatchers.DispatcherProvider
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_database.int
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_database.string
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sort.Options.SortOption
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql
import pl.norririo.treespot.coretreespotbridge.category.CategoryType
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.item.readHasPosition
import pl.norririo.treespot.guideCommon.item.readItemId
import pl.norririo.treespot.guideCommon.item.readPosition
import pl.norririo.treespot.guideCommon.modifier.ItemModifier
import pl.norririo.treespot.guideCommon.modifier.sortedByUserLocation
import pl.norririo.treespot.guideCommon.modifier.withModifiers
import pl.norririo.treespot.guideCommon.place.Place

class PlaceRepository {

    /** The places that a query of ItemSqlBuilder.withSimple gives. */
    suspend fun getPlaces(sql: RawSql): List<Place> = withContext(DispatcherProvider.IO) {
        // The query must select the columns toPlace reads: name, address, icon_id, thumb_id and
        // whatever readItemId, readPosition and readHasPosition need, as a withSimple query does.
        TreespotDatabaseManager.query(sql) { it.toPlace() }
    }

    /** The places that the modifiers leave, by weight unless they sort them. */
    suspend fun getPlaces(modifiers: List<ItemModifier>, userLocation: LatLngAlt? = null): List<Place> =
        getPlaces(
            ItemSqlBuilder().withSimple()
                .filterByType { FilterOption.EQ(it, CategoryType.PLACE) }
                .withModifiers(modifiers) { sortByWeight { SortOption.ASC(it) } }
                .buildSql()
        ).sortedByUserLocation(modifiers, userLocation)

    /**
     * Returns null when no place has this id, and the type filter also makes the id of a trip or
     * any other item give null.
     */
    suspend fun getPlace(id: ItemId): Place? = getPlaces(
        ItemSqlBuilder().withSimple()
            .filterByType { FilterOption.EQ(it, CategoryType.PLACE) }
            .filterById { FilterOption.EQ(it, id.rawValue) }
            .buildSql()
    ).firstOrNull()

    /**
     * The arguments follow the constructor order of Place, so icon_id becomes categoryIconId and
     * thumb_id becomes thumbId.
     */
    private fun Cursor.toPlace() =
        Place(readItemId(), string("name"), readPosition(), readHasPosition(), string("address"), int("icon_id"), int("thumb_id"))
}
