/*
 * Sort clauses for a query, each giving its column's SQL ordering.
 */
package pl.norririo.library.sqlbuilder.sort

object Options {

    sealed class SortOption(val column: String) {
        abstract val sql: String

        class ASC(column: String) : SortOption(column) {
            override val sql get() = "$column ASC"
        }
    }
}
