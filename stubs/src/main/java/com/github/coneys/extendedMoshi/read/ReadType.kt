/*
 * Stand-in for extendedMoshi's ReadType (how one value of a JSON object is read), which no registry
 * here serves.
 */
package com.github.coneys.extendedMoshi.read

import com.squareup.moshi.JsonReader

sealed class ReadType {
    internal abstract fun read(reader: JsonReader): Any?

    object Int : ReadType() {
        override fun read(reader: JsonReader) = reader.nextInt()
    }

    object Double : ReadType() {
        override fun read(reader: JsonReader) = reader.nextDouble()
    }

    object String : ReadType() {
        override fun read(reader: JsonReader) = reader.nextString()
    }

    /** A string or null. */
    object NullableString : ReadType() {
        override fun read(reader: JsonReader) =
            if (reader.peek() == JsonReader.Token.NULL) reader.nextNull<kotlin.String>() else reader.nextString()
    }

    /** Read by the caller's function, which gets the reader at the value. */
    class Custom<T>(private val read: (JsonReader) -> T) : ReadType() {
        override fun read(reader: JsonReader) = read.invoke(reader)
    }
}
