/*
 * Parses a report detail response with extended Moshi read maps. fromJson reads the top-level
 * "object" field through parseDetail, which reads the report fields, builds the header with
 * ReportHeaderConverter and adds the history and the after-thumbnail path. The history array is
 * turned into ReportChangeEvent values by parseReportChangeEvents.
 */
package pl.norririo.library.bug_reporting_library.detail

import com.github.coneys.extendedMoshi.read.ReadMap
import com.github.coneys.extendedMoshi.read.ReadType
import com.github.coneys.extendedMoshi.read.createReadObjectMap
import com.squareup.moshi.JsonReader

import pl.norririo.library.bug_reporting_library.header.ReportHeaderConverter

internal object ReportDetailConverter {

    fun fromJson(jsonReader: JsonReader): ReportDetail {
        // Only the "object" key is declared here; its whole value is parsed by parseDetail.
        return createReadObjectMap(jsonReader,
            "object" to ReadType.Custom(
                this::parseDetail
            )
        ).getCustom<ReportDetail>("object")
    }

    private fun parseDetail(jsonReader: JsonReader): ReportDetail {
        val reportHeaderFields: ReadMap = createReadObjectMap(
            jsonReader,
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
            "small_thumb" to ReadType.NullableString,
            "after_thumb" to ReadType.NullableString,
            "history" to ReadType.Custom(this::parseReportChangeEvents)
        )
        // createHeader returns a nullable header; the !! throws a NullPointerException when it is
        // null, so the whole parse fails.
        val header = ReportHeaderConverter.createHeader(
            reportHeaderFields
        )!!

        // History and after_thumb are read from the same map as the header fields.
        return ReportDetail(header, reportHeaderFields.getCustom("history"), reportHeaderFields.getNullableString("after_thumb"))
    }

    /**
     * An empty JSON array yields an empty list.
     */
    private fun parseReportChangeEvents(jsonReader: JsonReader): List<ReportChangeEvent> {
        val result = mutableListOf<ReportChangeEvent>()
        jsonReader.beginArray()
        while (jsonReader.hasNext()) {
            // Each array element is read as an object with these four typed fields.
            val event =
                createReadObjectMap(
                    jsonReader,
                    "id" to ReadType.Int,
                    "action" to ReadType.String,
                    "comment" to ReadType.String,
                    "date" to ReadType.String
                )

            result.add(
                ReportChangeEvent(
                    event.getInt("id"),
                    event.getString("action"),
                    event.getString("comment"),
                    event.getString("date")
                )
            )
        }
        // Closing the array leaves the reader positioned after it for the enclosing object map.
        jsonReader.endArray()
        return result
    }
}
