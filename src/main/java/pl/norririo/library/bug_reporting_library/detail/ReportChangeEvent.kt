/*
 * One entry in a report's change history.
 */
package pl.norririo.library.bug_reporting_library.detail

data class ReportChangeEvent(
    val id: Int,
    val action: String,
    val comment: String,
    val date: String
)
