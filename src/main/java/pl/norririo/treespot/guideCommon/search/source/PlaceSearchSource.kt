package pl.norririo.treespot.guideCommon.search.source

import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.library.photo_utils_library.Photo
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
     * Icon is the medium category photo; the as Photo? cast lets null through but throws if a
     * non-null value is not a Photo.
     */
    override suspend fun mapToSearchResult(entity: Place): SearchResult {
        return entity.run {
            SearchResultPlace(
                id = id,
                queryKey = name,
                icon = getCategoryPhoto(ImageSize.MEDIUM) as Photo?
            )
        }
    }

    /**
     * Same query as ArticleSearchSource: withSimple, keeping only items whose type equals PLACE.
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
         * Each call builds a new source sharing the given repository.
         */
        override fun create(): SearchSource {
            return PlaceSearchSource(placeRepository)
        }
    }
}
