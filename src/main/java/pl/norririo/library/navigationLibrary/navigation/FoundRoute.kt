/*
 * Holds a found route's trace points together with its Navigation.
 */
package pl.norririo.library.navigationLibrary.navigation

import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.units.distance.Distance

data class FoundRoute(
    val trace: List<TracePoint>,
    val navigation: Navigation
) {

    /**
     * Computed once, on first read, from the trace points.
     */
    val length: Distance by lazy { LatLngAlt.calculateLength(trace) }

    fun isCorrect() = trace.isNotEmpty()

}
