/*
 * Sealed set of navigation events, some plain objects and some carrying a MapRoute or a LatLngAlt
 * position, so a when expression over them can cover every case without an else branch.
 */
package pl.norririo.treespot.appGuide.map2.navigation.viewData

import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.treespot.appGuide.map2.cumulative.route.MapRoute

sealed class MapNavigationViewEffect {
    object StartPositionCleared : MapNavigationViewEffect()
    object EndPositionCleared : MapNavigationViewEffect()
    class OnNavigationRouteCreated(val mapRoute: MapRoute) : MapNavigationViewEffect()
    class OnNavigationRouteStarted(val mapRoute: MapRoute) : MapNavigationViewEffect()
    object CouldntFindRoute : MapNavigationViewEffect()
    class EndPositionSelected(val position: LatLngAlt) : MapNavigationViewEffect()
    class StartPositionSelected(val position: LatLngAlt) : MapNavigationViewEffect()
}
