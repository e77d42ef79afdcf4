/*
 * Holds a report's header, its change history and a relative after-photo path.
 */
package pl.norririo.library.bug_reporting_library.detail

import pl.norririo.library.bug_reporting_library.header.ReportHeader
import pl.norririo.library.photo_utils_library.Photo

data class ReportDetail(
    val header: ReportHeader,
    val history: List<ReportChangeEvent>,
    internal val afterThumbUrl: String?
) {
    /**
     * Plain concatenation with no separator added; returns null when no after_thumb path came with
     * the report.
     */
    fun getAfterThumb(baseUrl: String) : Photo? {
        if (afterThumbUrl != null) {
            return Photo.Url("$baseUrl$afterThumbUrl")
        }
        return null
    }
}
