/*
 * Runs one location observation at a time and turns each LocationState into a
 * UserLocationViewEffect event on the shared LiveData. observeUserLocation launches
 * observeLocation in the delegated scope on the IO dispatcher, passing onNewLocationState as the
 * callback. The first Success of each run asks the map to show the user's position, and later ones
 * move the camera. The three failure states each post their own effect and then call idleTrigger.
 * stop cancels the run, and the scope's owner cancels it too when that scope ends.
 */
package pl.norririo.treespot.appGuide.location.locationButton

import androidx.lifecycle.MutableLiveData

import com.github.coneys.coroutineLocation.provider.observeLocation
import com.github.coneys.coroutineLocation.state.LocationState
import com.github.coneys.coroutinePermission.staticPermission.SuspendPermissions
import com.google.android.gms.location.LocationRequest

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import pl.norririo.coroutinedispatchers.DispatcherProvider
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.lifecycledObject.LifecycledObject
import pl.norririo.library.mvvm.architecture.liveData.postEvent
import pl.norririo.map_engine.cameraUpdate.createPointCameraPositionUpdate
import pl.norririo.treespot.appGuide.location.locationButton.data.UserLocationViewEffect
import pl.norririo.treespot.application_core.LocationRequests
import pl.norririo.treespot.coretreespotbridge.extensions.toLatLngAlt

class FollowLocationController(
    private val locationEffectData: MutableLiveData<LifecycledObject<UserLocationViewEffect>>,
    private val permissions: SuspendPermissions,
    private val idleTrigger: () -> Unit,
    coroutineScope: CoroutineScope,
) : CoroutineScope by coroutineScope {

    /**
     * Holds the current observation, so a restart or stop can cancel it.
     */
    private var followUserJob: Job? = null

    /**
     * Tells the first fix of a run apart from later ones; it is true again after each
     * observeUserLocation call.
     */
    private var firstTimePublishing = true

    fun observeUserLocation(request: LocationRequest = LocationRequests.slowLocationRequest) {
        // Reset before launching, so a restarted run shows the position again instead of only
        // moving the camera.
        firstTimePublishing = true
        // An observation already running ends first, so stop() always ends the only one.
        followUserJob?.cancel()
        followUserJob = launch(DispatcherProvider.IO) {
            observeLocation(request, permissions, ::onNewLocationState)
        }
    }

    /**
     * Internal so that tests can drive states without a real location provider.
     */
    internal fun onNewLocationState(locationState: LocationState) {
        when (locationState) {
            is LocationState.Success -> onSuccessState(locationState)
            LocationState.NoPermission -> onNoPermissionState()
            LocationState.LocationDisabled -> onLocationDisabledState()
            LocationState.NoLocation -> onNoLocationState()
        }
    }

    private fun onLocationDisabledState() {
        locationEffectData.postEvent(UserLocationViewEffect.LocationDisabled)
        // Each failure state reports to the view first and then calls the owner's idle callback.
        idleTrigger()
    }

    private fun onNoPermissionState() {
        locationEffectData.postEvent(UserLocationViewEffect.NoPermission)
        idleTrigger()
    }

    private fun onNoLocationState() {
        locationEffectData.postEvent(UserLocationViewEffect.NoLocationFound)
        idleTrigger()
    }

    private fun onSuccessState(locationState: LocationState.Success) {
        val location = locationState.location.toLatLngAlt()

        // Example: after a restart, fixes A, B and C give ShowUserPosition(A), then
        // MoveMapToCameraUpdate(B) and MoveMapToCameraUpdate(C).
        if (firstTimePublishing) {
            propagateFollowLocationStart(location)
            firstTimePublishing = false
        } else {
            propagateNewLocationState(location)
        }
    }

    /**
     * Leaves firstTimePublishing as it is; the next observeUserLocation resets it.
     */
    fun stop() {
        followUserJob?.cancel()
    }

    private fun propagateNewLocationState(point: LatLngAlt) {
        // The empty block keeps the defaults of createPointCameraPositionUpdate for everything
        // beyond the point.
        val update = createPointCameraPositionUpdate(point) { }
        locationEffectData.postEvent(
            UserLocationViewEffect.MoveMapToCameraUpdate(update)
        )
    }

    private fun propagateFollowLocationStart(point: LatLngAlt) {
        val update = createPointCameraPositionUpdate(point) { }
        locationEffectData.postEvent(
            UserLocationViewEffect.ShowUserPosition(update)
        )
    }
}
