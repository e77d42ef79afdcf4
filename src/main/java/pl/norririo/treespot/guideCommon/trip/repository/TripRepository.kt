/*
 * Reads trips from the guide database, and every query goes through getTrips(sql), which runs on
 * the IO dispatcher and maps each row with toTrip. The modifier overload keeps only trips and
 * applies the modifiers, with weight ascending as the default sort. It may then reorder the result
 * by user location. getTrip reuses that overload with a single id modifier and takes the first
 * result.
 */
package pl.norririo.treespot.guideCommon.trip.repository

import android.database.Cursor
import kotlinx.coroutines.withContext
import pl.norririo.coroutinedispatchers.DispatcherProvider
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_database.double
import pl.norririo.framework.treespot_database.int
import pl.norririo.framework.treespot_database.long
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_database.string
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sort.Options.SortOption
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql
import pl.norririo.library.units.distance.meters
import pl.norririo.treespot.coretreespotbridge.category.CategoryType
import pl.norririo.treespot.coretreespotbridge.multimedia.ImageSize
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.item.readItemId
import pl.norririo.treespot.guideCommon.item.readPosition
import pl.norririo.treespot.guideCommon.modifier.ItemModifier
import pl.norririo.treespot.guideCommon.modifier.TripDifficulty
import pl.norririo.treespot.guideCommon.modifier.sortedByUserLocation
import pl.norririo.treespot.guideCommon.modifier.withModifiers
import pl.norririo.treespot.guideCommon.multimedia.multimediaPhoto
import pl.norririo.treespot.guideCommon.trip.Trip
import kotlin.time.Duration.Companion.minutes

class TripRepository {

    /** The trips that a query of ItemSqlBuilder.withSimple gives. */
    suspend fun getTrips(sql: RawSql): List<Trip> = withContext(DispatcherProvider.IO) {
        // The query must give the columns toTrip reads: duration, thumb_id, name, icon_id, weight,
        // distance and whatever readItemId and readPosition need.
        TreespotDatabaseManager.query(sql) { it.toTrip() }
    }

    /** The trips that the modifiers leave, by weight unless they sort them. */
    suspend fun getTrips(modifiers: List<ItemModifier>, userLocation: LatLngAlt? = null): List<Trip> =
        getTrips(
            ItemSqlBuilder().withSimple()
                .filterByType { FilterOption.EQ(it, CategoryType.TRIP) }
                .withModifiers(modifiers) { sortByWeight { SortOption.ASC(it) } }
                .buildSql()
        ).sortedByUserLocation(modifiers, userLocation)

    /** Throws NoSuchElementException when there is no such trip. */
    suspend fun getTrip(id: ItemId): Trip = getTrips(listOf(ItemModifier.Id(id))).first()

    /**
     * Builds a Trip from one row, and some of the Trip's fields are not read from the database at
     * all.
     */
    private fun Cursor.toTrip(): Trip {
        // The duration column holds whole minutes; for example, 90 gives 1 h 30 min. The same
        // value fills both duration and maxDuration.
        val duration = long("duration").minutes
        // A thumb id of 0 or less means the trip has no main picture; any other value gives the
        // large photo with that id.
        val thumbId = int("thumb_id")
        // Difficulty is always UNDEFINED and previewImages keeps its null default. The distance
        // column is read as metres.
        return Trip(
            readItemId(), readPosition(), string("name"), int("icon_id"), int("weight"),
            double("distance").meters, duration, duration, TripDifficulty.UNDEFINED,
            mainPicture = if (thumbId > 0) multimediaPhoto(thumbId, ImageSize.LARGE) else null
        )
    }
}
