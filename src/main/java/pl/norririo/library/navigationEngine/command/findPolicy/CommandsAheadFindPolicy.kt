/*
 * Turns the route points a subclass reports ahead of a position into commands: the subclass picks
 * the points and their distances along the route, and poisAheadOfUser sorts them nearest first,
 * making the first a closest command and the rest next commands.
 */
package pl.norririo.library.navigationEngine.command.findPolicy

import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.navigationEngine.command.ClosestCommand
import pl.norririo.library.navigationEngine.command.CommandsAheadOfUser
import pl.norririo.library.navigationEngine.command.NextCommand
import pl.norririo.library.navigationEngine.pointOnRoute.PointOnRoute
import pl.norririo.library.navigationEngine.pointOnRoute.PointOnRouteRelativeToUser

abstract class CommandsAheadFindPolicy(protected val pointsOnRoute: List<PointOnRoute>) {

    abstract fun poisAhead(latLngAlt: LatLngAlt): List<PointOnRouteRelativeToUser>

    /**
     * The nearest landmark ahead becomes the closest command, the others follow by distance.
     */
    fun poisAheadOfUser(latLngAlt: LatLngAlt): CommandsAheadOfUser {
        val ahead = poisAhead(latLngAlt).sortedBy { it.distance }
        // When nothing is ahead, closest is null and the next list is empty.
        val closest = ahead.firstOrNull()?.let {
            ClosestCommand(it.point.landmark, it.distance, it.point.isCommandImportant(it.distance))
        }
        return CommandsAheadOfUser(closest, ahead.drop(1).map { NextCommand(it.point.landmark, it.distance) })
    }
}
