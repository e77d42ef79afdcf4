package pl.norririo.library.sqlbuilder.filter

object Options {

    /**
     * A condition on one column; the values go to the query as parameters.
     */
    sealed class FilterOption(val column: String, val values: List<Any>) {
        abstract val sql: String

        class EQ(column: String, value: Any) : FilterOption(column, listOf(value)) {
            override val sql get() = "$column = ?"
        }

        /** True for any of the values; with none it matches nothing. */
        class IN(column: String, values: List<Any>) : FilterOption(column, values) {
            override val sql get() = "$column IN (${values.joinToString(",") { "?" }})"
        }

        class BETWEEN(column: String, from: Any, to: Any) : FilterOption(column, listOf(from, to)) {
            override val sql get() = "$column BETWEEN ? AND ?"
        }
    }
}
