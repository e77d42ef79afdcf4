/*
 * Maps each outcome of a submitted-report list request to the next list state by copying the
 * previous state and turning on exactly one of the loading, error and success flags. Only Loaded
 * rebuilds the rows, making one SubmittedReportRow per header in the same order. Loading and Error
 * leave the previous rows untouched.
 */
package pl.norririo.treespot.report.submittedReports.viewData

import pl.norririo.library.bug_reporting_library.header.ReportHeader
import pl.norririo.library.mvvm.architecture.result.ViewResult
import pl.norririo.treespot.report.submittedReports.SubmittedReportRow

internal sealed class SubmittedReportListViewResult: ViewResult<SubmittedReportListViewState> {

    object Loading: SubmittedReportListViewResult() {


        override fun toViewState(lastState: SubmittedReportListViewState) = lastState.copy(
            showLoading = true,
            showError = false,
            showSuccess = false
        )
    }

    class Error(
        val requestFailure: Throwable,
    ): SubmittedReportListViewResult() {

        override fun toViewState(lastState: SubmittedReportListViewState) = lastState.copy(
            showLoading = false,
            showError = true,
            showSuccess = false
        )
    }

    class Loaded(
        private val headers: List<ReportHeader>
    ): SubmittedReportListViewResult() {

        override fun toViewState(lastState: SubmittedReportListViewState) = lastState.copy(
            showLoading = false,
            showError = false,
            showSuccess = true,
            rows = headers.map(::SubmittedReportRow)
        )
    }
}
