/*
 * Steps of a place load; each maps the previous state to the next. Exactly one of success, error
 * and loading ends up true.
 */
package pl.norririo.treespot.appGuide.place.detail.viewData

import pl.norririo.library.mvvm.architecture.result.ViewResult
import pl.norririo.treespot.guideCommon.place.PlaceDetail
import pl.norririo.treespot.appGuideUi.item.cachedUserPosition

internal sealed class PlaceDetailViewResult : ViewResult<PlaceDetailViewState> {

    /**
     * Clears success and error, so a previous outcome is not shown during a reload.
     */
    object LoadingStarted : PlaceDetailViewResult() {
        override fun toViewState(lastState: PlaceDetailViewState) =
            lastState.copy(showSuccess = false, showError = false, showLoading = true)
    }

    /** The distance is measured from the last known position of the user, when there is one. */
    class OnPlaceLoaded(private val placeDetail: PlaceDetail) : PlaceDetailViewResult() {
        /**
         * reloadMultimedia is also true on the first load, because there is no previous detail to
         * compare with. distanceFromUser is null when there is no cached position or the place has
         * none.
         */
        override fun toViewState(lastState: PlaceDetailViewState) = lastState.copy(
            placeDetail = placeDetail,
            showSuccess = true,
            showError = false,
            showLoading = false,
            showRelatedTrips = placeDetail.relatedTrips.isNotEmpty(),
            reloadMultimedia = placeDetail.multimedia != lastState.placeDetail?.multimedia,
            distanceFromUser = cachedUserPosition()?.takeIf { placeDetail.hasPosition }?.distanceToPoint(placeDetail.position)
        )
    }

    object ErrorOccurred : PlaceDetailViewResult() {
        override fun toViewState(lastState: PlaceDetailViewState) =
            lastState.copy(showSuccess = false, showError = true, showLoading = false)
    }
}
