/*
 * Supplies places to the search library. loadEntities asks the repository for items of the PLACE
 * category type, and mapToSearchResult wraps each one as a SearchResultPlace keyed by its name.
 * Because it maps to the same result class as ArticleSearchSource, hits from both sources with
 * equal ids compare equal.
 */
package pl.norririo.treespot.guideCommon.search.source

import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.library.searchLibrary.result.SearchResult
import pl.norririo.library.searchLibrary.source.CachedSearchSource
import pl.norririo.library.searchLibrary.source.SearchSource
import pl.norririo.library.searchLibrary.source.SourceFactory
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.treespot.coretreespotbridge.category.CategoryType
import pl.norririo.treespot.coretreespotbridge.multimedia.ImageSize
import pl.norririo.treespot.guideCommon.place.Place
import pl.norririo.treespot.guideCommon.place.repository.PlaceRepository
import pl.norririo.treespot.guideCommon.search.result.SearchResultPlace

class PlaceSearchSource(
    val placeRepository: PlaceRepository
) : CachedSearchSource<Place>() {
    /**
     * Icon is the medium category photo.
     */
    override suspend fun mapToSearchResult(entity: Place): SearchResult {
        return entity.run {
            SearchResultPlace(
                id = id,
                queryKey = name,
                icon = getCategoryPhoto(ImageSize.MEDIUM)
            )
        }
    }

    /**
     * The filterByType lambda builds an equality condition comparing its argument with
     * CategoryType.PLACE. buildSql turns the builder chain into the query handed to getPlaces. The
     * returned list is a new mutable copy.
     */
    override suspend fun loadEntities(): MutableList<Place> {
        val query = ItemSqlBuilder()
            .withSimple()
            .filterByType {
                FilterOption.EQ(it, CategoryType.PLACE)
            }
            .buildSql()

        return placeRepository.getPlaces(query).toMutableList()
    }

    class Factory(
        val placeRepository: PlaceRepository
    ) : SourceFactory {
        /**
         * Each call returns a new instance that shares this factory's repository.
         */
        override fun create(): SearchSource {
            return PlaceSearchSource(placeRepository)
        }
    }
}
