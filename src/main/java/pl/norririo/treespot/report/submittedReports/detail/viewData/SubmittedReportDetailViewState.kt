/*
 * Holds the detail screen's three display flags, all off by default, and a detail that is null
 * until set.
 */
package pl.norririo.treespot.report.submittedReports.detail.viewData

import pl.norririo.library.bug_reporting_library.detail.ReportDetail

data class SubmittedReportDetailViewState(
    val showSuccess: Boolean = false,
    val showError: Boolean = false,
    val showLoading: Boolean = false,
    val detail: ReportDetail? = null
)
