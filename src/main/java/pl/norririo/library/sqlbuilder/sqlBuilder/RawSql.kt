package pl.norririo.library.sqlbuilder.sqlBuilder

/**
 * A query with its values kept apart as parameters, one for each `?` in [sql].
 */
class RawSql(val sql: String, val args: List<Any> = emptyList()) {

    /** The values as SQLite takes them: enums by name, the rest as text. */
    val arguments: Array<String>
        get() = args.map { if (it is Enum<*>) it.name else it.toString() }.toTypedArray()
}
