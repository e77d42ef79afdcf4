/*
 * Turns each step of loading an event's details into a new EventDetailViewState by copying the
 * previous state and changing only what that step affects. Loading, loaded and error results each
 * turn on exactly one of the three visibility flags and turn off the other two, so the view shows
 * one of them at a time.
 */
package pl.norririo.treespot.appGuide.event.detail.viewData

import com.github.coneys.coroutineLocation.provider.getLastCachedLocation
import com.github.coneys.coroutineLocation.state.LocationState
import pl.norririo.library.mvvm.architecture.result.ViewResult
import pl.norririo.treespot.coretreespotbridge.extensions.toLatLngAlt
import pl.norririo.treespot.guideCommon.event.EventDetail

internal sealed class EventDetailViewResult : ViewResult<EventDetailViewState> {

    object LoadingStarted : EventDetailViewResult() {
        override fun toViewState(lastState: EventDetailViewState) =
            lastState.copy(
                showSuccess = false,
                showError = false,
                showLoading = true,
            )
    }

    class OnEventLoaded(private val eventDetail: EventDetail) : EventDetailViewResult() {
        override fun toViewState(lastState: EventDetailViewState): EventDetailViewState {
            // reloadMultimedia is true only when the multimedia differs from the previously shown
            // event, including the first load, where the previous event is null; distanceFromUser
            // is cleared so a stale distance never carries over.
            val viewState = lastState.copy(
                eventDetail = eventDetail,
                showSuccess = true,
                showError = false,
                showLoading = false,
                showBottomPanel = true,
                showRelatedPlaces = eventDetail.relatedPlaces.isNotEmpty(),
                reloadMultimedia = eventDetail.multimedia != lastState.eventDetail?.multimedia,
                distanceFromUser = null,
            )
            // Distance is set only when a successful cached location exists and the event has a
            // position; otherwise it stays null.
            val lastCachedLocation = getLastCachedLocation()
            if (lastCachedLocation is LocationState.Success && eventDetail.event.hasPosition) {
                return viewState.copy(distanceFromUser = lastCachedLocation.location.toLatLngAlt().distanceToPoint(eventDetail.event.position))
            } else return viewState
        }
    }

    /**
     * eventDetail is left as it was, so earlier loaded data stays in the state while the error is
     * shown.
     */
    class ErrorOccurred(val requestFailure: Throwable) : EventDetailViewResult() {
        override fun toViewState(lastState: EventDetailViewState) =
            lastState.copy(
                showSuccess = false,
                showError = true,
                showLoading = false
            )
    }
}
