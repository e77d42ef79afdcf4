/*
 * Builds a PlaceDetail in three steps: it reads the place, then the trips linked to it, and then,
 * on the IO dispatcher, the place's details and multimedia.
 */
package pl.norririo.treespot.guideCommon.place.repository

import kotlinx.coroutines.withContext
import pl.norririo.coroutinedispatchers.DispatcherProvider
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sort.Options.SortOption
import pl.norririo.treespot.coretreespotbridge.category.CategoryType
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.item.loadItemDetails
import pl.norririo.treespot.guideCommon.multimedia.loadItemMultimedia
import pl.norririo.treespot.guideCommon.place.PlaceDetail
import pl.norririo.treespot.guideCommon.trip.repository.TripRepository

class PlaceDetailRepository(
    private val placeRepository: PlaceRepository,
    private val tripRepository: TripRepository
) {
    /** Throws NoSuchElementException when there is no such place. */
    suspend fun getPlaceDetail(id: ItemId): PlaceDetail {
        // The place lookup comes first, so an unknown id fails before the trip query runs.
        val place = placeRepository.getPlace(id) ?: throw NoSuchElementException("No place ${id.rawValue}")
        // Keeps only trips whose linked item is this place, with the lowest weight first, and the
        // result becomes relatedTrips.
        val trips = tripRepository.getTrips(
            ItemSqlBuilder().withSimple()
                .filterByType { FilterOption.EQ(it, CategoryType.TRIP) }
                .filterByLinkedItemId { FilterOption.EQ(it, id.rawValue) }
                .sortByWeight { SortOption.ASC(it) }
                .buildSql()
        )
        // getPlace and getTrips switch to IO themselves, so this block covers the two loaders that
        // are called directly.
        return withContext(DispatcherProvider.IO) {
            // The pair gives the description and then the contact, and the !! ends in a
            // NullPointerException when loadItemDetails returns null.
            val (description, contact) = loadItemDetails(id)!!
            PlaceDetail(place, description, trips, loadItemMultimedia(id.rawValue), contact)
        }
    }
}
