/*
 * Suspending contract that builds a FoundRoute from a start point, an end point and a
 * NavigationType.
 */
package pl.norririo.library.navigationLibrary.navigation

import pl.norririo.library.latLngAlt.LatLngAlt

interface RouteFinder {
    suspend fun find(
            start: LatLngAlt,
            end: LatLngAlt,
            navigationType: NavigationType
    ): FoundRoute
}
