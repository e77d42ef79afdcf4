/*
 * Runs a query and turns each result row into a T through the given converter.
 */
package pl.norririo.framework.guide.repository

import pl.norririo.framework.guide.converters.Converter
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql

/** Blocking: runs the query on the calling thread. */
class ItemRepository<T>(private val converter: Converter<T>) {
    /**
     * Rows are converted one by one in the query's order; an empty result gives an empty list.
     */
    fun simpleGetAndConvertItems(sql: RawSql): List<T> = TreespotDatabaseManager.query(sql, converter::convert)
}
