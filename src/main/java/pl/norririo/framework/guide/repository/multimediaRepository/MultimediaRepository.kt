package pl.norririo.framework.guide.repository.multimediaRepository

import pl.norririo.framework.core_database.types.MultimediaType
import pl.norririo.framework.core_treespot_framework.entities.Multimedia
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_database.int
import pl.norririo.framework.treespot_database.string
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql

/** Blocking: runs the query on the calling thread. */
class MultimediaRepository {

    /** [sql] takes the item's id as its last parameter. */
    fun simpleLoadMultimedias(itemId: Int, sql: RawSql): List<Multimedia> =
        TreespotDatabaseManager.query(RawSql(sql.sql, sql.args + itemId)) {
            it.run { Multimedia(int("id"), int("item_id"), MultimediaType.valueOf(string("type")), string("title"), string("role")) }
        }

    companion object {
        /** An item's multimedia in the server's order. */
        val multimediaSqlBuilder = RawSql("SELECT * FROM multimedia WHERE item_id = ? ORDER BY id")
    }
}
