/*
 * Holds one report's header fields. The two thumbnail paths stay internal and become photos only
 * when a caller supplies a base URL to prefix them with.
 */
package pl.norririo.library.bug_reporting_library.header

import pl.norririo.library.bug_reporting_library.model.ReportToken
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.photo_utils_library.Photo

data class ReportHeader (
    val id: Int,
    val token: ReportToken,
    val categoryName: String,
    val name: String,
    val description: String,
    val position: LatLngAlt,
    val date: String,
    val status: String,
    internal val thumbUrl: String?,
    internal val smallThumbUrl: String?
){

    /**
     * Plain concatenation: base "a/" and path "b.jpg" give "a/b.jpg", so the base must carry any
     * separating slash. A null path gives null.
     */
    fun getThumb(baseUrl:String):Photo? = thumbUrl?.let{ Photo.Url("$baseUrl$it") }

    fun getSmallThumb(baseUrl:String):Photo? = smallThumbUrl?.let{ Photo.Url("$baseUrl$it") }
}
