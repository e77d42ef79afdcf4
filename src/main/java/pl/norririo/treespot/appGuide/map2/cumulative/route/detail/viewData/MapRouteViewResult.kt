/*
 * Turns each event of the route-detail screen into the next MapRouteViewState by copying the
 * previous state and changing only the fields that event owns. Loaded, Error and Loading each set
 * the three show flags so that exactly one is true. Loaded also stores the route and resets the
 * active panel to INFO. NewActiveView switches the panel without touching the flags, and
 * NewNavigationMessage rewrites only the stored route's message.
 */
package pl.norririo.treespot.appGuide.map2.cumulative.route.detail.viewData

import pl.norririo.library.mvvm.architecture.result.ViewResult
import pl.norririo.library.navigationLibrary.navigation.NavigationMessage
import pl.norririo.treespot.appGuide.map2.cumulative.route.MapRoute
import pl.norririo.treespot.appGuide.map2.cumulative.route.detail.panelViews.RouteDetailActiveViewType

sealed class MapRouteViewResult : ViewResult<MapRouteViewState> {

    class Loaded(
        val mapRoute: MapRoute
    ) : MapRouteViewResult() {

        override fun toViewState(lastState: MapRouteViewState): MapRouteViewState {
            return lastState.copy(
                showSuccess = true,
                showError = false,
                showLoading = false,
                mapRoute = mapRoute,
                activeView = RouteDetailActiveViewType.INFO
            )
        }
    }

    class Error(
        val requestFailure: Throwable
    ) : MapRouteViewResult() {

        override fun toViewState(lastState: MapRouteViewState): MapRouteViewState {
            // The last loaded mapRoute and activeView are kept, so an error after a successful
            // load still holds the old route; requestFailure is not put into the state.
            return lastState.copy(
                showSuccess = false,
                showError = true,
                showLoading = false,
            )
        }
    }

    object Loading : MapRouteViewResult() {

        override fun toViewState(lastState: MapRouteViewState): MapRouteViewState {
            // As with Error, any previous route stays in the state while loading.
            return lastState.copy(
                showSuccess = false,
                showError = false,
                showLoading = true,
            )
        }
    }

    class NewActiveView(
        val activeViewType: RouteDetailActiveViewType
    ) : MapRouteViewResult() {

        override fun toViewState(lastState: MapRouteViewState): MapRouteViewState {
            // Flags and route stay as they were, so switching panels leaves the loading and error
            // display unchanged.
            return lastState.copy(
                activeView = activeViewType
            )
        }
    }

    class NewNavigationMessage(
        val navigationMessage: NavigationMessage
    ) : MapRouteViewResult() {

        override fun toViewState(lastState: MapRouteViewState): MapRouteViewState {
            val mapRoute = lastState.mapRoute

            // copy keeps every other MapRoute field, so panels that re-render see only the new
            // navigation status.
            val updatedMapRoute = mapRoute?.copy(
                navigationMessage = navigationMessage
            )

            // A message arriving before any route is loaded has no route to attach to, so it is
            // dropped and lastState is returned unchanged.
            return if (updatedMapRoute != null) {
                lastState.copy(
                    mapRoute = updatedMapRoute
                )
            } else {
                lastState
            }
        }
    }

}
