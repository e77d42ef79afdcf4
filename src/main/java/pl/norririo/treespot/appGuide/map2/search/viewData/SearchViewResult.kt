/*
 * Turns search outcomes into screen state. Each subclass copies the previous SearchViewState and
 * sets exactly one of the success, error and loading flags.
 */
package pl.norririo.treespot.appGuide.map2.search.viewData

import pl.norririo.library.mvvm.architecture.result.ViewResult
import pl.norririo.treespot.appGuideUi.searchResult.SearchResult

internal sealed class SearchViewResult : ViewResult<SearchViewState> {

    class Loaded(
        val searchResults: List<SearchResult>
    ) : SearchViewResult() {

        override fun toViewState(lastState: SearchViewState) = lastState.copy(
            showSuccess = true, showError = false, showLoading = false, searchResults = searchResults
        )
    }

    object Loading : SearchViewResult() {

        override fun toViewState(lastState: SearchViewState) = lastState.copy(
            showSuccess = false, showError = false, showLoading = true
        )
    }

    class Error(
        val requestFailure: Throwable
    ) : SearchViewResult() {

        /**
         * Like Loading, this keeps the previous searchResults, so earlier results stay in the
         * state. The Throwable is not copied into it.
         */
        override fun toViewState(lastState: SearchViewState) = lastState.copy(
            showSuccess = false, showError = true, showLoading = false
        )
    }
}
