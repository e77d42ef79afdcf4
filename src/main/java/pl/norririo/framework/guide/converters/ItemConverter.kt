/*
 * Turns the current cursor row into an Item with its id, name and coordinates, reading each column
 * by name.
 */
package pl.norririo.framework.guide.converters

import android.database.Cursor
import pl.norririo.framework.guide.entities.Item
import pl.norririo.framework.treespot_database.double
import pl.norririo.framework.treespot_database.int
import pl.norririo.framework.treespot_database.string

/** Needs the columns of ItemSqlBuilder.withSimple. */
class ItemConverter : Converter<Item> {
    override fun convert(cursor: Cursor) = cursor.run {
        // A missing column throws, and a null name reads as an empty string.
        Item(int("id"), string("name"), double("latitude"), double("longitude"))
    }
}
