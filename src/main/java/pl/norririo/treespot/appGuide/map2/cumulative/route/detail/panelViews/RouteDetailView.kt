/*
 * A common contract for route-detail panel views, each redrawing itself from a given MapRoute.
 */
package pl.norririo.treespot.appGuide.map2.cumulative.route.detail.panelViews

import pl.norririo.treespot.appGuide.map2.cumulative.route.MapRoute

interface RouteDetailView {

    fun render(mapRoute: MapRoute)
}
