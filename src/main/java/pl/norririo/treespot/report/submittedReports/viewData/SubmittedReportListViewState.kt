/*
 * Holds the list screen's three display flags, all off by default, and rows that stay empty until
 * set.
 */
package pl.norririo.treespot.report.submittedReports.viewData

import pl.norririo.treespot.report.submittedReports.SubmittedReportRow

data class SubmittedReportListViewState(
    val showSuccess: Boolean = false,
    val showError: Boolean = false,
    val showLoading: Boolean = false,
    val rows: List<SubmittedReportRow> = emptyList()
)
