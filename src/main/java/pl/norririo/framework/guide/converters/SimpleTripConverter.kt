/*
 * Turns a row with id and name columns into a SimpleTrip; a missing column throws, and a null name
 * reads as empty.
 */
package pl.norririo.framework.guide.converters

import android.database.Cursor
import pl.norririo.framework.guide.entities.SimpleTrip
import pl.norririo.framework.treespot_database.int
import pl.norririo.framework.treespot_database.string

class SimpleTripConverter : Converter<SimpleTrip> {
    override fun convert(cursor: Cursor) = SimpleTrip(cursor.int("id"), cursor.string("name"))
}
