/*
 * Stand-in for extendedMoshi's reader creation, which no registry here serves: a Moshi JsonReader
 * over the whole of a stream.
 */
package com.github.coneys.extendedMoshi.creation

import com.squareup.moshi.JsonReader
import okio.Buffer
import java.io.InputStream

fun InputStream.toJsonReader(): JsonReader = JsonReader.of(use { Buffer().readFrom(it) })
