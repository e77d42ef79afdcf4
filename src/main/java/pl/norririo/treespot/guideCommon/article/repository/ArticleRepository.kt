/*
 * Loads guide articles from the local database on the IO dispatcher. getArticle builds a query for
 * article items with the given slug and passes it to getArticles, which maps each row to an
 * Article; getArticle then returns the first one, or null when no row matches.
 */
package pl.norririo.treespot.guideCommon.article.repository

import kotlinx.coroutines.withContext
import pl.norririo.coroutinedispatchers.DispatcherProvider
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_database.int
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_database.string
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql
import pl.norririo.treespot.coretreespotbridge.category.CategoryType
import pl.norririo.treespot.guideCommon.article.Article
import pl.norririo.treespot.guideCommon.item.readItemId
import pl.norririo.treespot.treespotCommon.baseItem.HtmlDescription

class ArticleRepository {

    /** The articles that a query of ItemSqlBuilder.withSimple gives. */
    suspend fun getArticles(sql: RawSql): List<Article> = withContext(DispatcherProvider.IO) {
        TreespotDatabaseManager.query(sql) {
            // The query's result must have the id, name, slug, description and thumb_id columns. A
            // thumb_id of 0 leaves the Article without a thumbnail.
            it.run { Article(readItemId(), string("name"), string("slug"), HtmlDescription(string("description")), int("thumb_id")) }
        }
    }

    suspend fun getArticle(slug: String): Article? = getArticles(
        ItemSqlBuilder().withSimple()
            .filterByType { FilterOption.EQ(it, CategoryType.ARTICLE) }
            .filterBySlug { FilterOption.EQ(it, slug) }
            .buildSql()
    ).firstOrNull()
}
