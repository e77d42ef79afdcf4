/*
 * Stand-in for extendedMoshi's object reading, which no registry here serves: one JSON object read
 * by the types asked for, keys not asked for skipped. A getter of a key that the object lacked
 * throws, except getNullableString, which gives null.
 */
package com.github.coneys.extendedMoshi.read

import com.squareup.moshi.JsonReader

class ReadMap internal constructor(private val values: Map<String, Any?>) {

    private fun value(key: String): Any? {
        if (key !in values) throw NoSuchElementException("No \"$key\" in the JSON object")
        return values[key]
    }

    fun getInt(key: String) = value(key) as Int
    fun getDouble(key: String) = value(key) as Double
    fun getString(key: String) = value(key) as String
    fun getNullableString(key: String) = values[key] as String?

    @Suppress("UNCHECKED_CAST")
    fun <T> getCustom(key: String) = value(key) as T
}

fun createReadObjectMap(reader: JsonReader, vararg types: Pair<String, ReadType>): ReadMap {
    val typeOf = types.toMap()
    val values = HashMap<String, Any?>()
    reader.beginObject()
    while (reader.hasNext()) {
        val key = reader.nextName()
        val type = typeOf[key]
        if (type == null) reader.skipValue() else values[key] = type.read(reader)
    }
    reader.endObject()
    return ReadMap(values)
}

@JvmName("readObjectMap")
fun JsonReader.createReadObjectMap(vararg types: Pair<String, ReadType>) = createReadObjectMap(this, *types)
