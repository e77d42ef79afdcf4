/*
 * Turns device location updates into navigation messages. startNavigation subscribes to fast
 * location updates in the given scope, passes each converted position to the Navigation object and
 * hands the resulting message to the listener. The running job and the last NavigationState are
 * kept so isNavigating can answer. stopNavigation cancels the job, clears both fields and returns
 * a default message for the caller to publish.
 */
package pl.norririo.treespot.appGuide.map2.cumulative.route.detail.navigation

import com.github.coneys.coroutineLocation.provider.observeLocation
import com.github.coneys.coroutinePermission.CoroutinePermissions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import pl.norririo.library.navigationLibrary.navigation.Navigation
import pl.norririo.library.navigationLibrary.navigation.NavigationMessage
import pl.norririo.library.navigationLibrary.state.NavigationState
import pl.norririo.treespot.appGuide.map2.cumulative.route.detail.viewData.MapRouteViewResult
import pl.norririo.treespot.application_core.LocationRequests
import pl.norririo.treespot.treespotCommon.location.toLatLngAlt

class NavigationManager(private val coroutineScope: CoroutineScope) {

    private var locationJob: Job? = null
    private var lastState: NavigationState? = null

    fun startNavigation(
        navigation: Navigation,
        listener: (NavigationMessage) -> Unit
    ){
        // Cancels any earlier subscription so only one job feeds messages at a time.
        locationJob?.cancel()
        locationJob = coroutineScope.observeLocation(
            LocationRequests.fastLocationRequest,
            CoroutinePermissions.getInstance()
        ){ location ->
            location.toLatLngAlt()?.let { newUserLocation ->
                navigation.updateLocation(newUserLocation).also {
                    // The listener runs before lastState is updated, so isNavigating called inside
                    // it still reports the previous state.
                    listener(it)
                    lastState = it.state
                }

            }
        }
    }

    /**
     * False after start until the first usable location arrives, because lastState is still null
     * then.
     */
    fun isNavigating() = locationJob != null && lastState != null && lastState != NavigationState.Finished

    fun stopNavigation(): MapRouteViewResult.NewNavigationMessage {
        locationJob?.cancel()
        locationJob = null
        // Clearing the state keeps isNavigating false until a new start produces a fresh message.
        lastState = null
        return MapRouteViewResult.NewNavigationMessage(NavigationMessage.createDefault())
    }
}
