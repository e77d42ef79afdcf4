package pl.norririo.framework.core_treespot_framework.router.navigation

import android.content.Context
import pl.norririo.library.units.distance.getMeters
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.coretreespotbridge.router.point.RoutePointType
import kotlin.math.abs

/**
 * What to do at a point of a route, [distance] metres ahead. [angle] is the turn in degrees: positive
 * to the left, negative to the right.
 */
class RouteCommand(val type: RoutePointType, val angle: Double, val distance: Double) {

    private val direction: Int
        get() = when {
            type == RoutePointType.START -> R.string.navigation_command_start
            type == RoutePointType.FINISH -> R.string.navigation_command_finish
            abs(angle) < STRAIGHT_ANGLE -> R.string.navigation_command_straight
            angle > 0 -> R.string.navigation_command_left
            else -> R.string.navigation_command_right
        }

    val commandImageResourceId: Int?
        get() = when (direction) {
            R.string.navigation_command_finish -> R.drawable.navigation_finish
            R.string.navigation_command_straight -> R.drawable.navigation_straight
            R.string.navigation_command_left -> R.drawable.navigation_turn_left
            R.string.navigation_command_right -> R.drawable.navigation_turn_right
            else -> null
        }

    /** The sound of the command itself, after any distance announcement. */
    val soundType: RouteSoundType
        get() = when (direction) {
            R.string.navigation_command_finish -> RouteSoundType.FINISH
            R.string.navigation_command_straight -> RouteSoundType.GO_STRAIGHT
            R.string.navigation_command_left -> RouteSoundType.TURN_LEFT
            R.string.navigation_command_right -> RouteSoundType.TURN_RIGHT
            else -> RouteSoundType.NO_SOUND
        }

    fun getCommandText(context: Context): String = context.getString(direction)

    /** E.g. "Turn left in 150 m". */
    fun getTextWithDistance(context: Context): String =
        context.getString(R.string.navigation_command_in_distance, getCommandText(context), getMeters(distance).toStringKmMetres())

    private companion object {
        const val STRAIGHT_ANGLE = 20.0
    }
}
