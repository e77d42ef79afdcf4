/*
 * One-off effects of the cumulative map feature: a loaded map route to show, or a position to move
 * to.
 */
package pl.norririo.treespot.appGuide.map2.cumulative.viewData

import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.treespot.appGuide.map2.cumulative.route.MapRoute

sealed class CumulativeFeatureViewEffect {
    class MapRouteLoaded(val mapRoute: MapRoute) : CumulativeFeatureViewEffect()
    class MoveToPosition(val position: LatLngAlt) : CumulativeFeatureViewEffect()
}
