/*
 * Holds a found route as a serializable point trace with landmarks, and builds a Navigation from
 * it.
 */
package pl.norririo.library.navigationEngine.routeFinder

import kotlinx.serialization.Serializable
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.latLngAlt.serializer.LatLngAltSerializer
import pl.norririo.library.navigationEngine.configuration.NavigationConfiguration
import pl.norririo.library.navigationEngine.landmark.Landmark
import pl.norririo.library.navigationEngine.navigation.Navigation
import pl.norririo.library.units.distance.Distance

@Serializable
data class FoundRoute(
    val trace: List<@Serializable(with = LatLngAltSerializer::class) LatLngAlt>,
    val landmarks: List<Landmark> = emptyList()
) {

    // Total route length, computed once on first access.
    val length: Distance by lazy { RouteLength(this) }

    /**
     * The route's own landmarks come first, followed by additionalPois, in one new list passed
     * with the trace and configuration.
     */
    fun createNavigation(additionalPois: List<Landmark>, configuration: NavigationConfiguration): Navigation {
        return Navigation(trace, landmarks + additionalPois, configuration)
    }

    /**
     * Only an empty trace makes a route incorrect; landmarks are not checked.
     */
    fun isCorrect(): Boolean {
        return trace.isNotEmpty()
    }
}
