/*
 * Maps each outcome of a report-detail request to the next screen state by copying the previous
 * state and turning on exactly one of the loading, success and error flags. Only Loaded replaces
 * the detail, so Loading and Error keep whatever detail the last state held.
 */
package pl.norririo.treespot.report.submittedReports.detail.viewData

import pl.norririo.library.bug_reporting_library.detail.ReportDetail
import pl.norririo.library.mvvm.architecture.result.ViewResult

internal sealed class SubmittedReportDetailViewResult: ViewResult<SubmittedReportDetailViewState> {

    class Loaded(
        val detail: ReportDetail
    ): SubmittedReportDetailViewResult() {

        override fun toViewState(lastState: SubmittedReportDetailViewState) = lastState.copy(
            showLoading = false,
            showSuccess = true,
            showError = false,
            detail = detail
        )
    }

    object Loading: SubmittedReportDetailViewResult() {

        override fun toViewState(lastState: SubmittedReportDetailViewState) = lastState.copy(
            showLoading = true,
            showSuccess = false,
            showError = false
        )
    }

    /**
     * The failure is kept on the result but never reaches the state; only showError changes.
     */
    class Error(
        val requestFailure: Throwable,
    ): SubmittedReportDetailViewResult() {

        override fun toViewState(lastState: SubmittedReportDetailViewState) = lastState.copy(
            showLoading = false,
            showSuccess = false,
            showError = true,
        )
    }
}
