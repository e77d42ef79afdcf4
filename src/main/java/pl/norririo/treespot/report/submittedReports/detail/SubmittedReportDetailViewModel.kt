/*
 * Loads one submitted report's detail by token and exposes it as view state. Each loadByToken call
 * posts a Loading result, then fetches the detail from the repository in a coroutine and posts
 * Loaded or Error. The init block links the result data to the state data through scanMap, which
 * gets the initial state and mapResultToState. As a result, stateData changes only when a result
 * is posted.
 */
package pl.norririo.treespot.report.submittedReports.detail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

import kotlinx.coroutines.launch

import pl.norririo.library.bug_reporting_library.model.ReportToken
import pl.norririo.library.bug_reporting_library.repository.ReportBugRepository
import pl.norririo.library.mvvm.architecture.error.OngoingRequest
import pl.norririo.library.mvvm.architecture.liveData.scanMap
import pl.norririo.library.mvvm.architecture.viewModel.BaseCoroutineViewModel
import pl.norririo.treespot.report.submittedReports.detail.viewData.SubmittedReportDetailViewResult
import pl.norririo.treespot.report.submittedReports.detail.viewData.SubmittedReportDetailViewState

class SubmittedReportDetailViewModel(
    private val reportRepository: ReportBugRepository
) : BaseCoroutineViewModel() {

    private val mutableStateData: MediatorLiveData<SubmittedReportDetailViewState> = MediatorLiveData()
    val stateData: LiveData<SubmittedReportDetailViewState> = mutableStateData
    private var mutableResultData: MutableLiveData<SubmittedReportDetailViewResult> = MutableLiveData()

    init {
        mutableStateData.scanMap(
            initialValue = SubmittedReportDetailViewState(),
            dataToAdd = mutableResultData,
            mapFunction = ::mapResultToState
        )
    }

    private fun mapResultToState(
        lastState: SubmittedReportDetailViewState,
        result: SubmittedReportDetailViewResult
    ): SubmittedReportDetailViewState {
        return result.toViewState(lastState)
    }

    /**
     * Loading is posted before the coroutine starts, so the view can show progress at once. Any
     * exception thrown by getDetail is turned into an Error result by the catch block instead of
     * escaping the coroutine.
     */
    fun loadByToken(token: ReportToken) {
        mutableResultData.value = SubmittedReportDetailViewResult.Loading
        launch {
            OngoingRequest(throwableFunction = {
                val detail = reportRepository.getDetail(token)
                mutableResultData.value = SubmittedReportDetailViewResult.Loaded(detail)
            }).`catch` { mutableResultData.value = SubmittedReportDetailViewResult.Error(it) }
        }
    }
}
