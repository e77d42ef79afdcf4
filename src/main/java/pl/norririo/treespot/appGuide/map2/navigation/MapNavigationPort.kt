package pl.norririo.treespot.appGuide.map2.navigation

import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.treespot.appGuide.map2.cumulative.route.MapRoute

/** What the navigation planner asks of the map that hosts it. */
interface MapNavigationPort {
    fun swapNavigationPoints()
    fun startNavigationPositionSelected(position: LatLngAlt)
    fun endNavigationPositionSelected(position: LatLngAlt)
    fun startNavigationPositionCleared()
    fun endNavigationPositionCleared()
    fun previewMapRoute(mapRoute: MapRoute)
    fun showMapRoute(mapRoute: MapRoute)
}
