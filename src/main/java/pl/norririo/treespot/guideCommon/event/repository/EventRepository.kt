package pl.norririo.treespot.guideCommon.event.repository

import android.database.Cursor
import kotlinx.coroutines.withContext
import pl.norririo.coroutinedispatchers.DispatcherProvider
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_database.int
import pl.norririo.framework.treespot_database.long
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_database.string
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sort.Options.SortOption
import pl.norririo.treespot.coretreespotbridge.category.CategoryType
import pl.norririo.treespot.guideCommon.event.Event
import pl.norririo.treespot.guideCommon.event.EventDetail
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.item.loadItemDetails
import pl.norririo.treespot.guideCommon.item.readHasPosition
import pl.norririo.treespot.guideCommon.item.readItemId
import pl.norririo.treespot.guideCommon.item.readPosition
import pl.norririo.treespot.guideCommon.modifier.ItemModifier
import pl.norririo.treespot.guideCommon.modifier.sortedByUserLocation
import pl.norririo.treespot.guideCommon.modifier.withModifiers
import pl.norririo.treespot.guideCommon.multimedia.loadItemMultimedia
import pl.norririo.treespot.guideCommon.place.repository.PlaceRepository
import java.util.Date

class EventRepository(private val placeRepository: PlaceRepository) {

    /** The events that the modifiers leave, by start date unless they sort them. */
    suspend fun getEvents(modifiers: List<ItemModifier>, userLocation: LatLngAlt? = null): List<Event> {
        val sql = ItemSqlBuilder().withSimple()
            .filterByType { FilterOption.EQ(it, CategoryType.EVENT) }
            .withModifiers(modifiers) { sortByStartDate { SortOption.ASC(it) } }
            .buildSql()
        return withContext(DispatcherProvider.IO) { TreespotDatabaseManager.query(sql) { it.toEvent() } }
            .sortedByUserLocation(modifiers, userLocation)
    }

    /** Throws NoSuchElementException when there is no such event. */
    suspend fun getEventDetail(id: ItemId): EventDetail {
        val event = getEvents(listOf(ItemModifier.Id(id))).first()
        val places = placeRepository.getPlaces(
            ItemSqlBuilder().withSimple()
                .filterByTripId { FilterOption.EQ(it, id.rawValue) }
                .sortByDistanceFromTripBeginning { SortOption.ASC(it) }
                .buildSql()
        )
        return withContext(DispatcherProvider.IO) {
            val (description, contact) = loadItemDetails(id)!!
            EventDetail(event, description, places, loadItemMultimedia(id.rawValue), contact)
        }
    }

    private fun Cursor.toEvent() = Event(
        readItemId(), string("name"), readPosition(), readHasPosition(), string("address"),
        Date(long("start_date")), Date(long("end_date")), int("icon_id"), int("thumb_id")
    )
}
