/*
 * The report ("fixit") API of the server's stand-in: categories and rules from data/fixit.json;
 * submissions, checked and kept in memory with their photos while the server runs, read back by
 * their tokens.
 */
package pl.norririo.treespot.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import java.io.File
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

private class Report(val id: Int, val token: String, val fields: Map<String, String>, val category: String, val thumb: String?) {
    val date: String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())

    fun header() = JsonObject().apply {
        addProperty("id", id)
        addProperty("token", token)
        addProperty("category", category)
        addProperty("name", fields["name"])
        addProperty("date", date)
        addProperty("status", "Received")
        addProperty("description", fields["description"])
        addProperty("latitude", fields.getValue("latitude").toDouble())
        addProperty("longitude", fields.getValue("longitude").toDouble())
        addProperty("item_id", fields["item_id"]?.toInt())
        addProperty("thumb", thumb)
        addProperty("small_thumb", thumb)
    }
}

/**
 * - GET fixit/api/categories, fixit/api/rules: from data/fixit.json, with "status": "OK".
 * - POST fixit/api/submit (multipart: the form's fields and the photo as "upload"): a token, or
 *   "status": "ERROR" with the fields' errors (HTTP 200, as the app reads them).
 * - POST fixit/api/list (form "tokens[]"): the submissions of those tokens.
 * - GET fixit/api/view?token=<token>t<id>: one submission with its history.
 * - GET fixit/uploads/<file>: a submitted photo.
 */
fun ReplacementServer.addReportHandlers() {
    // Read on first use, so a server started on another data folder still serves its other APIs.
    val fixit by lazy { JsonParser().parse(File(dataDir, "fixit.json").readText()).asJsonObject }
    val categories by lazy { fixit.getAsJsonArray("categories").map { it.asJsonObject } }
    val reports = mutableListOf<Report>()
    val uploads = mutableMapOf<String, ByteArray>()

    fun ok(body: JsonObject) = body.apply { addProperty("status", "OK") }.toString().toByteArray()

    handle("/fixit/api/categories") { exchange, _ ->
        exchange.respond(200, ok(JsonObject().apply { add("categories", fixit["categories"]) }))
    }
    handle("/fixit/api/rules") { exchange, _ ->
        exchange.respond(200, ok(fixit.getAsJsonObject("rules").deepCopy()))
    }
    handle("/fixit/api/submit") { exchange, _ ->
        val parts = exchange.multipart()
        val fields = parts.mapValues { String(it.value.second, Charsets.UTF_8) }
        val category = categories.firstOrNull { it["id"].asString == fields["category_dictionary_id"] }
        val errors = JsonObject().apply {
            if (category == null) addProperty("category_dictionary_id", "Choose a category")
            if (fields["name"].isNullOrBlank()) addProperty("name", "The title is required")
            if (fields["description"].isNullOrBlank()) addProperty("description", "The description is required")
            if (fields["latitude"]?.toDoubleOrNull() == null || fields["longitude"]?.toDoubleOrNull() == null)
                addProperty("region_id", "The location is required")
            if (fields["email"]?.matches(Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) == false)
                addProperty("email", "The e-mail address is not valid")
        }
        val response = JsonObject()
        synchronized(reports) {
            if (errors.size() > 0) {
                response.addProperty("status", "ERROR")
                response.addProperty("code", 422)
                response.addProperty("message", "The submission has errors")
                response.addProperty("token", "")
                response.add("errors", errors)
            } else {
                val id = reports.size + 1
                val thumb = parts["upload"]?.let { (_, bytes) ->
                    "fixit/uploads/$id.jpg".also { uploads[it.substringAfterLast('/')] = bytes }
                }
                val report = Report(id, UUID.randomUUID().toString().replace("-", ""), fields, category!!["name"].asString, thumb)
                reports.add(report)
                response.addProperty("status", "OK")
                response.addProperty("code", 200)
                response.addProperty("message", "The submission was received")
                response.addProperty("token", report.token)
            }
        }
        exchange.respond(200, response.toString().toByteArray())
    }
    handle("/fixit/api/list") { exchange, _ ->
        val tokens = exchange.requestBody.readBytes().toString(Charsets.UTF_8).split('&').filter { it.isNotEmpty() }
            .map { it.split('=', limit = 2).map { part -> URLDecoder.decode(part, "UTF-8") } }
            .filter { it[0] == "tokens[]" }.map { it.getOrElse(1) { "" } }.toSet()
        val list = JsonArray().apply { synchronized(reports) { reports.filter { it.token in tokens } }.forEach { add(it.header()) } }
        exchange.respond(200, ok(JsonObject().apply { add("list", list) }))
    }
    handle("/fixit/api/view") { exchange, _ ->
        val match = Regex("token=(.*)t(\\d+)").find(exchange.requestURI.rawQuery.orEmpty())?.groupValues
        val report = synchronized(reports) {
            reports.firstOrNull { match != null && it.token == URLDecoder.decode(match[1], "UTF-8") && it.id == match[2].toInt() }
        }
        if (report == null) exchange.respond(404, "No submission")
        else exchange.respond(200, ok(JsonObject().apply {
            add("object", report.header().apply {
                add("after_thumb", null)
                add("history", JsonArray().apply {
                    add(JsonObject().apply {
                        addProperty("id", 1)
                        addProperty("action", "Received")
                        addProperty("comment", "")
                        addProperty("date", report.date)
                    })
                })
            })
        }))
    }
    handle("/fixit/uploads/") { exchange, name ->
        val bytes = uploads[name]
        if (bytes == null) exchange.respond(404, "No upload $name") else exchange.respond(200, bytes, "image/jpeg")
    }
}

/** The parts of a multipart/form-data body by name: each part's file name (or null) and bytes. */
private fun HttpExchange.multipart(): Map<String, Pair<String?, ByteArray>> {
    val boundary = ("--" + requestHeaders.getFirst("Content-Type").substringAfter("boundary=").trim('"')).toByteArray()
    val body = requestBody.readBytes()
    val parts = mutableMapOf<String, Pair<String?, ByteArray>>()
    var start = body.indexOf(boundary, 0)
    while (start >= 0) {
        val next = body.indexOf(boundary, start + boundary.size)
        if (next < 0) break
        val part = body.copyOfRange(start + boundary.size + 2, next - 2)
        val headerEnd = part.indexOf("\r\n\r\n".toByteArray(), 0)
        val headers = String(part, 0, headerEnd, Charsets.UTF_8)
        val name = Regex("name=\"([^\"]*)\"").find(headers)?.groupValues?.get(1)
        val fileName = Regex("filename=\"([^\"]*)\"").find(headers)?.groupValues?.get(1)
        if (name != null) parts[name] = fileName to part.copyOfRange(headerEnd + 4, part.size)
        start = next
    }
    return parts
}

private fun ByteArray.indexOf(what: ByteArray, from: Int): Int {
    for (i in from..size - what.size) {
        if ((what.indices).all { this[i + it] == what[it] }) return i
    }
    return -1
}
