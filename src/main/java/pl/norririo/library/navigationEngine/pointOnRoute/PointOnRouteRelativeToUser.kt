package pl.norririo.library.navigationEngine.pointOnRoute

import pl.norririo.library.units.distance.Distance

/**
 * A point ahead of the user, distance along the route.
 */
data class PointOnRouteRelativeToUser(
    val point: PointOnRoute,
    val distance: Distance
)
