/*
 * A route as the ordered list of route points it passes.
 */
package pl.norririo.framework.core_treespot_framework.router.navigation

import pl.norririo.treespot.coretreespotbridge.router.point.RoutePoint

open class Route(val points: List<RoutePoint>)
