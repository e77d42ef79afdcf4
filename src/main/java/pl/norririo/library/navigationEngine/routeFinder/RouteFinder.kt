package pl.norririo.library.navigationEngine.routeFinder

import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.navigationEngine.navigation.NavigationType

abstract class RouteFinder {
    /**
     * A route through the points, in their order.
     */
    abstract suspend fun findRoute(navigationType: NavigationType, points: List<LatLngAlt>): FoundRoute
}
