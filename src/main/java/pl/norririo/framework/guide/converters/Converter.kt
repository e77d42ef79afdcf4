package pl.norririo.framework.guide.converters

import android.database.Cursor

/** Makes one entity of the row the cursor stands on. */
interface Converter<T> {
    fun convert(cursor: Cursor): T
}
