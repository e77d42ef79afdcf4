/*
 * Each result builds the next MapNavigationViewState by copying the previous state and changing
 * only the fields it names. Loading, Error, and the loaded and selected results set the three show
 * flags so that exactly one of them is true. SwapPoints, SelectNavigationPointStateChanged and
 * ClearAllNavigation leave those flags as they were. The two loaded results also reset their
 * matching selected point to null, so a new search drops an earlier pick on that side.
 */
package pl.norririo.treespot.appGuide.map2.navigation.viewData

import pl.norririo.library.mvvm.architecture.result.ViewResult
import pl.norririo.treespot.appGuide.map2.navigation.SelectedNavigationPoint
import pl.norririo.treespot.appGuide.map2.navigation.SelectingNavigationPointState
import pl.norririo.treespot.appGuideUi.searchResult.SearchResult

sealed class MapNavigationViewResult : ViewResult<MapNavigationViewState> {
    object Loading : MapNavigationViewResult() {
        override fun toViewState(lastState: MapNavigationViewState) = lastState.copy(
            showSuccess = false,
            showError = false,
            showLoading = true
        )
    }

    /**
     * Only the selected points swap sides. startPointResults and endPointResults stay where they
     * are. For example, start A with end B becomes start B with end A, and a null side is swapped
     * like any other value.
     */
    object SwapPoints : MapNavigationViewResult() {
        override fun toViewState(lastState: MapNavigationViewState) = lastState.copy(
            selectedStartPoint = lastState.selectedEndPoint,
            selectedEndPoint = lastState.selectedStartPoint
        )
    }

    /**
     * requestFailure is held on the result but is not written into the state; only the flags
     * change.
     */
    class Error(val requestFailure: Throwable) : MapNavigationViewResult() {
        override fun toViewState(lastState: MapNavigationViewState) = lastState.copy(
            showSuccess = false,
            showError = true,
            showLoading = false
        )
    }

    /**
     * Storing the new list also clears selectedStartPoint. An empty list is stored as it is, and
     * showSuccess is still set to true.
     */
    class StartPointLoaded(val resultList: List<SearchResult>) : MapNavigationViewResult() {
        override fun toViewState(lastState: MapNavigationViewState) = lastState.copy(
            showSuccess = true,
            showError = false,
            showLoading = false,
            startPointResults = resultList,
            selectedStartPoint = null
        )
    }

    /**
     * This mirrors StartPointLoaded for the end side; selectedStartPoint and startPointResults are
     * not touched.
     */
    class EndPointLoaded(val resultList: List<SearchResult>) : MapNavigationViewResult() {
        override fun toViewState(lastState: MapNavigationViewState) = lastState.copy(
            showSuccess = true,
            showError = false,
            showLoading = false,
            endPointResults = resultList,
            selectedEndPoint = null
        )
    }

    /**
     * Sets the start point but leaves startPointResults as they were, so the loaded list is kept
     * next to the choice.
     */
    class StartPointSelected(private val startNavigationPoint: SelectedNavigationPoint) :
        MapNavigationViewResult() {
        override fun toViewState(lastState: MapNavigationViewState) = lastState.copy(
            showSuccess = true,
            showError = false,
            showLoading = false,
            selectedStartPoint = startNavigationPoint
        )
    }

    class EndPointSelected(private val endNavigationPoint: SelectedNavigationPoint) :
        MapNavigationViewResult() {
        override fun toViewState(lastState: MapNavigationViewState) = lastState.copy(
            showSuccess = true,
            showError = false,
            showLoading = false,
            selectedEndPoint = endNavigationPoint
        )
    }

    /**
     * Only the selection mode changes; the show flags and both points keep their last values.
     */
    class SelectNavigationPointStateChanged(
        private val selectingNavigationPointState: SelectingNavigationPointState
    ) : MapNavigationViewResult() {
        override fun toViewState(lastState: MapNavigationViewState) = lastState.copy(
            selectingNavigationPointState = selectingNavigationPointState
        )
    }

    /**
     * Resets both points and the mode to NONE, but keeps both result lists and the show flags
     * unchanged.
     */
    object ClearAllNavigation : MapNavigationViewResult() {
        override fun toViewState(lastState: MapNavigationViewState) = lastState.copy(
            selectedStartPoint = null,
            selectedEndPoint = null,
            selectingNavigationPointState = SelectingNavigationPointState.NONE
        )

    }

}
