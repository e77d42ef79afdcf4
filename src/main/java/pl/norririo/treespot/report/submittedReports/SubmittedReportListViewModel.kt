/*
 * Holds the state of a screen listing submitted report headers. loadInitial pushes result events
 * into mutableResultData, and the scanMap set up in init combines each result with the previous
 * SubmittedReportListViewState to produce what stateData exposes. A load publishes Loading first,
 * then either Loaded with the fetched headers or Error with the caught failure.
 */
package pl.norririo.treespot.report.submittedReports

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.launch
import pl.norririo.library.bug_reporting_library.repository.ReportBugRepository
import pl.norririo.library.mvvm.architecture.error.OngoingRequest
import pl.norririo.library.mvvm.architecture.liveData.scanMap
import pl.norririo.library.mvvm.architecture.viewModel.BaseCoroutineViewModel
import pl.norririo.treespot.report.submittedReports.viewData.SubmittedReportListViewResult
import pl.norririo.treespot.report.submittedReports.viewData.SubmittedReportListViewState

class SubmittedReportListViewModel(
    private val repository: ReportBugRepository
) : BaseCoroutineViewModel() {

    private var mutableResultData = MutableLiveData<SubmittedReportListViewResult>()

    private val mutableStateData = MediatorLiveData<SubmittedReportListViewState>()
    val stateData: LiveData<SubmittedReportListViewState> = mutableStateData

    init {
        // Wired in init so that results posted by loadInitial already have a path into stateData,
        // beginning from a default state.
        mutableStateData.scanMap(
            SubmittedReportListViewState(),
            mutableResultData,
            ::mapResultToState
        )
    }

    /**
     * Each result type builds the next state from the previous one through its own toViewState.
     */
    private fun mapResultToState(
        last: SubmittedReportListViewState,
        result: SubmittedReportListViewResult
    ) = result.toViewState(last)

    fun loadInitial() {
        mutableResultData.value = SubmittedReportListViewResult.Loading
        launch {
            // Any failure while fetching or publishing the headers is reported as an error result
            val failure: Throwable? = try {
                val headers = repository.getHeaders()
                mutableResultData.value = SubmittedReportListViewResult.Loaded(headers)
                // A null value marks success, so OngoingRequest receives no failure to report.
                null
            } catch (e: Throwable) {
                e
            }
            OngoingRequest(failure, false).catch {
                mutableResultData.value = SubmittedReportListViewResult.Error(it)
            }
        }
    }

}
