/*
 * Answers a search with place results read from the database. It builds an item query limited to
 * the place category type and loads the matching places. It then hands them, with the query text
 * and requested count, to NameQueryFilter and turns each kept place into a point-of-interest
 * result with its medium-size category photo. query runs this lookup in a child coroutine and
 * waits for it.
 */
package pl.norririo.treespot.appGuide.search

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.treespot.appGuideUi.searchResult.SearchResult
import pl.norririo.treespot.coretreespotbridge.category.CategoryType
import pl.norririo.treespot.coretreespotbridge.multimedia.ImageSize
import pl.norririo.treespot.guideCommon.place.repository.PlaceRepository
import pl.norririo.treespot.guideCommon.trip.repository.TripRepository
import pl.norririo.treespot.treespotCommon.filter.NameQueryFilter

class DbSearchRepository(
    private val placeRepository: PlaceRepository,
    private val tripRepository: TripRepository
) : SearchRepository {

    override suspend fun query(
        query: String,
        locationCount: Int,
        placeCount: Int,
        tripCount: Int
    ): List<SearchResult> =
        coroutineScope {
            // The place results alone form the returned list, and placeCount is what is passed on
            // as the count.
            async { loadPlaceResults(query, placeCount) }.await()
        }


    private suspend fun loadPlaceResults(query: String, count: Int) =
        ItemSqlBuilder()
            .withSimple()
            .filterByType {
                FilterOption.EQ(it, CategoryType.PLACE)
            }
            .buildSql()
            .let {
                // getPlaces receives the built query, and its result is copied into a mutable list
                // before filtering.
                placeRepository
                    .getPlaces(it)
                    .toMutableList()
                    .let { placeList ->
                        NameQueryFilter(query).filterCount(placeList, count)
                            .map { place ->
                                SearchResult.Poi(
                                    place.id,
                                    place.name,
                                    place.getCategoryPhoto(ImageSize.MEDIUM)
                                )
                            }
                    }
            }

}
