/*
 * Wraps one private SharedPreferences file so that subclasses declare its entries as delegated
 * properties; each read and write goes straight to the file through the delegate.
 */
package pl.norririo.library.android_shared_preferences_library

import android.content.Context
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A SharedPreferences file whose entries subclasses declare as delegated properties.
 */
open class Preferences(name: String, context: Context) {

    private val preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    inner class BoolPref(private val key: String, private val default: Boolean) : ReadWriteProperty<Any, Boolean> {
        override fun getValue(thisRef: Any, property: KProperty<*>) = preferences.getBoolean(key, default)

        // apply writes to disk in the background, but a read right after already sees the new
        // value.
        override fun setValue(thisRef: Any, property: KProperty<*>, value: Boolean) =
            preferences.edit().putBoolean(key, value).apply()
    }
}
