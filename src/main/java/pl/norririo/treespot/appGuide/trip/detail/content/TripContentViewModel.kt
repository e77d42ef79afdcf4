/*
 * Keeps the view state of the trip detail content screen. Every input (loaded content, the user's
 * last location) is set on resultData as a TripContentViewResult, and scanMap folds it into the
 * previous TripContentViewState through the result's own toViewState, publishing the outcome on
 * stateData. On construction it requests the last known location; any outcome other than success
 * adds nothing to the state. The GPX download path is separate: checkExternalStoragePermission
 * asks for storage write permission and emits an effect on extStoragePermissionEvent rather than
 * changing the state.
 */
package pl.norririo.treespot.appGuide.trip.detail.content

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

import com.github.coneys.coroutineLocation.provider.getLastLocation
import com.github.coneys.coroutineLocation.state.LocationState
import com.github.coneys.coroutinePermission.staticPermission.SuspendPermissions

import kotlinx.coroutines.launch

import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.lifecycledObject.LifecycledObject
import pl.norririo.library.mvvm.architecture.liveData.postEvent
import pl.norririo.library.mvvm.architecture.liveData.scanMap
import pl.norririo.library.mvvm.architecture.viewModel.BaseCoroutineViewModel
import pl.norririo.library.photo_utils_library.Photo
import pl.norririo.treespot.appGuide.trip.detail.content.viewData.TripContentViewResult
import pl.norririo.treespot.appGuide.trip.detail.content.viewData.TripContentViewState
import pl.norririo.treespot.appGuide.trip.detail.content.viewData.TripViewEffect
import pl.norririo.treespot.coretreespotbridge.extensions.toLatLngAlt
import pl.norririo.treespot.guideCommon.place.Place
import pl.norririo.treespot.guideCommon.trip.Trip
import pl.norririo.treespot.treespotCommon.baseItem.HtmlDescription

internal class TripContentViewModel(
    private val suspendPermissions: SuspendPermissions,
) : BaseCoroutineViewModel() {

    /**
     * Single input for the reducer; setting its value makes scanMap compute the next state from
     * the last one.
     */
    private val resultData = MutableLiveData<TripContentViewResult>()

    private val mutableStateData = MediatorLiveData<TripContentViewState>()

    val stateData: LiveData<TripContentViewState> = mutableStateData

    /**
     * Effects go out through postEvent wrapped in LifecycledObject, kept apart from the view state
     * that stateData holds.
     */
    private val mutableExtStoragePermissionEvent = MutableLiveData<LifecycledObject<TripViewEffect>>()
    val extStoragePermissionEvent: LiveData<LifecycledObject<TripViewEffect>> = mutableExtStoragePermissionEvent

    init {
        // Folds every posted result into the current view state
        mutableStateData.scanMap(TripContentViewState(), resultData, ::mapResultToViewState)
        // Runs after scanMap is wired, so a location result set here has a fold to go into.
        loadUserLocation()
    }

    fun checkExternalStoragePermission() {
        launch {
            // Suspends until the permission request finishes; the result picks which effect is
            // emitted.
            if (suspendPermissions.requestExternalStorageWrite()) {
                // Points and name are read from the state when permission is granted, so before
                // onContentLoaded runs this sends an empty list and the literal fallback name.
                mutableExtStoragePermissionEvent.postEvent(
                    TripViewEffect.DownloadGpx(
                        stateData.value?.points ?: emptyList(),
                        stateData.value?.trip?.name ?: "trip23"
                    )
                )
            } else {
                mutableExtStoragePermissionEvent.postEvent(TripViewEffect.NoPermission)
            }
        }
    }

    private fun loadUserLocation() {
        launch {
            // Only LocationState.Success yields a result; every other state leaves the view state
            // unchanged.
            when (val state = suspendPermissions.getLastLocation()) {
                is LocationState.Success -> resultData.value =
                    TripContentViewResult.LocationLoaded(state.location.toLatLngAlt())

                else -> Unit
            }
        }
    }

    /**
     * Reducer for scanMap: each result type decides itself how it changes lastState.
     */
    private fun mapResultToViewState(
        lastState: TripContentViewState,
        result: TripContentViewResult,
    ): TripContentViewState = result.toViewState(lastState)

    fun onContentLoaded(
        trip: Trip,
        description: HtmlDescription,
        photos: List<Photo>,
        places: List<Place>,
        inFavourites: Boolean,
        points: List<LatLngAlt>,
    ) {
        // Sent as one result, so all these fields reach the state in a single fold.
        resultData.value = TripContentViewResult.ContentLoaded(
            trip = trip,
            description = description,
            photos = photos,
            places = places,
            isInFavourites = inFavourites,
            points = points,
        )
    }
}
