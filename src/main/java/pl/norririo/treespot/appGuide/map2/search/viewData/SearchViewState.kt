/*
 * Holds what the search screen shows. The defaults give an idle state with no flag set and no
 * results.
 */
package pl.norririo.treespot.appGuide.map2.search.viewData

import pl.norririo.treespot.appGuideUi.searchResult.SearchResult

internal data class SearchViewState(
    val showSuccess: Boolean = false,
    val showError: Boolean = false,
    val showLoading: Boolean = false,
    val searchResults: List<SearchResult> = emptyList()
)
