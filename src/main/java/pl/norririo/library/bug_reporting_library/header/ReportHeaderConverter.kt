/*
 * Turns a JSON object whose "list" field holds an array of report objects into a list of
 * ReportHeader. fromJson hands that field to parseHeaders, which walks the array and reads each
 * element into a typed field map. createHeader then converts each map, combining the id with the
 * server token. Any null result from createHeader is dropped rather than added.
 */
package pl.norririo.library.bug_reporting_library.header

import com.github.coneys.extendedMoshi.read.ReadMap
import com.github.coneys.extendedMoshi.read.ReadType
import com.github.coneys.extendedMoshi.read.createReadObjectMap
import com.squareup.moshi.JsonReader
import pl.norririo.library.bug_reporting_library.model.ReportToken
import pl.norririo.library.latLngAlt.BaseLatLngAlt

object ReportHeaderConverter {

    fun fromJson(jsonReader: JsonReader):List<ReportHeader> =  jsonReader.createReadObjectMap(
        "list" to ReadType.Custom(::parseHeaders)
    ).getCustom("list")

    private fun parseHeaders(jsonReader: JsonReader):List<ReportHeader> =
        mutableListOf<ReportHeader>().apply {
            // beginArray and endArray must pair so the reader ends just past the array, where the
            // outer object map expects it.
            jsonReader.beginArray()
            // Each loop pass consumes exactly one element object. Only the two thumb keys are read
            // as nullable strings.
            while (jsonReader.hasNext()) createHeader(
                jsonReader.createReadObjectMap(
                    "id" to ReadType.Int,
                    "token" to ReadType.String,
                    "category" to ReadType.String,
                    "name" to ReadType.String,
                    "date" to ReadType.String,
                    "status" to ReadType.String,
                    "description" to ReadType.String,
                    "latitude" to ReadType.Double,
                    "longitude" to ReadType.Double,
                    "thumb" to ReadType.NullableString,
                    "small_thumb" to ReadType.NullableString
                )
            )?.let{ header->
                add(header)
            }
            jsonReader.endArray()
        }

    fun createHeader(readMap: ReadMap): ReportHeader? {

        val latLngAlt = BaseLatLngAlt(
            readMap.getDouble("latitude"),
            readMap.getDouble("longitude")
        )
        // The id is read once because it serves both as the header id and inside the token: server
        // token "abc" with id 5 becomes "abct5".
        val id = readMap.getInt("id")

        // the report id is appended to the server token
        val token = readMap.getString("token")+"t${id}"

        return ReportHeader(
            id = id,
            token = ReportToken(token),
            categoryName = readMap.getString("category"),
            name = readMap.getString("name"),
            description = readMap.getString("description"),
            position = latLngAlt,
            date = readMap.getString("date"),
            status = readMap.getString("status"),
            thumbUrl = readMap.getNullableString("thumb"),
            smallThumbUrl = readMap.getNullableString("small_thumb")
        )
    }
}
