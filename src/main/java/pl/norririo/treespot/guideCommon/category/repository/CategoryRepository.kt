/*
 * Reads categories from the category table on the IO dispatcher and arranges the categories of one
 * type into a flat or a two-level hierarchy. Both public methods go through query, which pairs
 * each row's category with its parent id.
 */
package pl.norririo.treespot.guideCommon.category.repository

import kotlinx.coroutines.withContext
import pl.norririo.coroutinedispatchers.DispatcherProvider
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_database.int
import pl.norririo.framework.treespot_database.string
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql
import pl.norririo.treespot.coretreespotbridge.category.CategoryType
import pl.norririo.treespot.guideCommon.category.Category
import pl.norririo.treespot.guideCommon.category.CategoryHierarchy

class CategoryRepository {

    /** Throws NoSuchElementException when there is no such category. */
    suspend fun getChildCategoryById(id: Int): Category.Child = withContext(DispatcherProvider.IO) {
        query(RawSql("SELECT * FROM category WHERE id = ?", listOf(id))).first().second
    }

    /** Groups with their categories when the type has groups, else its categories in one list. */
    suspend fun getCategoryHierarchy(type: CategoryType): CategoryHierarchy = withContext(DispatcherProvider.IO) {
        val categories = query(RawSql("SELECT * FROM category WHERE type = ? ORDER BY id", listOf(type)))
        // Keys are parent ids. For example, rows A (parent 0), B (parent 1) and C (parent 1) give
        // {1: [B, C]}; rows with parent 0 are left out here.
        val children = categories.filter { it.first != 0 }.groupBy({ it.first }, { it.second })
        // With no parent links the type is flat. Otherwise only categories that some row names as
        // its parent become groups, kept in id order.
        if (children.isEmpty()) CategoryHierarchy.Single(categories.map { it.second })
        else CategoryHierarchy.Double(categories.filter { it.second.id in children }.map {
            Category.Parent(it.second.id, it.second.name, children.getValue(it.second.id))
        })
    }

    /** Each category with its parent's id, 0 for none. */
    private fun query(sql: RawSql) = TreespotDatabaseManager.query(sql) {
        it.int("parent_id") to Category.Child(it.int("id"), it.string("name"), it.int("icon_id"))
    }
}
