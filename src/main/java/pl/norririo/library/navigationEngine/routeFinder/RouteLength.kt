/*
 * Gives a found route's length, measured along its trace points.
 */
package pl.norririo.library.navigationEngine.routeFinder

import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.units.distance.Distance

fun RouteLength(route: FoundRoute): Distance = LatLngAlt.calculateLength(route.trace)
