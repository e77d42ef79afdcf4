/*
 * Immutable state of the navigation screen, replaced on each update through copy. The defaults
 * (all flags false, empty lists, no points, mode NONE) are the state before any result is applied.
 */
package pl.norririo.treespot.appGuide.map2.navigation.viewData

import pl.norririo.treespot.appGuide.map2.navigation.SelectedNavigationPoint
import pl.norririo.treespot.appGuide.map2.navigation.SelectingNavigationPointState
import pl.norririo.treespot.appGuideUi.searchResult.SearchResult

data class MapNavigationViewState(
    val showSuccess: Boolean = false,
    val showError: Boolean = false,
    val showLoading: Boolean = false,
    val startPointResults: List<SearchResult> = listOf(),
    val endPointResults: List<SearchResult> = listOf(),
    val selectedStartPoint: SelectedNavigationPoint? = null,
    val selectedEndPoint: SelectedNavigationPoint? = null,
    val selectingNavigationPointState: SelectingNavigationPointState = SelectingNavigationPointState.NONE
)
