/*
 * Holds everything the route-detail screen draws: three show flags, the loaded route and the
 * active panel. The defaults describe an empty screen with no route, all flags false and the INFO
 * panel.
 */
package pl.norririo.treespot.appGuide.map2.cumulative.route.detail.viewData

import pl.norririo.treespot.appGuide.map2.cumulative.route.MapRoute
import pl.norririo.treespot.appGuide.map2.cumulative.route.detail.panelViews.RouteDetailActiveViewType

data class MapRouteViewState(
    val showSuccess: Boolean = false,
    val showError: Boolean = false,
    val showLoading: Boolean = false,
    val mapRoute: MapRoute? = null,
    val activeView: RouteDetailActiveViewType = RouteDetailActiveViewType.INFO
) {
}
