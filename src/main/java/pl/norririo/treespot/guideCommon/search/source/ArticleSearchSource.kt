/*
 * Supplies articles to the search library. loadEntities queries the repository, and
 * mapToSearchResult turns each article into a result. Factory builds a new source around its
 * repository each time create is called.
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
import pl.norririo.treespot.guideCommon.article.Article
import pl.norririo.treespot.guideCommon.article.repository.ArticleRepository
import pl.norririo.treespot.guideCommon.search.result.SearchResultPlace

class ArticleSearchSource(
    val articleRepository: ArticleRepository
) : CachedSearchSource<Article>() {
    /**
     * Articles map to SearchResultPlace, not SearchResultArticle, so they compare equal to any
     * place result with the same id. The article's name becomes the query key and its medium
     * thumbnail the icon.
     */
    override suspend fun mapToSearchResult(entity: Article): SearchResult {
        return entity.run {
            SearchResultPlace(
                id = id,
                queryKey = name,
                icon = getThumbPhoto(ImageSize.MEDIUM)
            )
        }
    }

    /**
     * Filters on the PLACE category type, the same query PlaceSearchSource builds. The
     * repository's result is copied into a new mutable list to match the overridden return type.
     */
    override suspend fun loadEntities(): MutableList<Article> {
        val query = ItemSqlBuilder()
            .withSimple()
            .filterByType {
                FilterOption.EQ(it, CategoryType.PLACE)
            }
            .buildSql()

        return articleRepository.getArticles(query).toMutableList()
    }

    class Factory(
        val articleRepository: ArticleRepository
    ) : SourceFactory {
        override fun create(): SearchSource {
            return ArticleSearchSource(articleRepository)
        }
    }
}
