/*
 * A LatLngAlt point of a route trace that also carries a zoom value.
 */
package pl.norririo.library.navigationLibrary.navigation

import pl.norririo.library.latLngAlt.LatLngAlt

interface TracePoint : LatLngAlt {
    val zoom: Int
}
