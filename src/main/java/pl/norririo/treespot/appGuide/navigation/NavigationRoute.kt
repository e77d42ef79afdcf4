/*
 * Models a walking route built from a list of points and tracks the user's progress along it. At
 * construction it adds up the cumulative distance to each point and builds the sound sets placed
 * ahead of each command point. Each location fix goes to moveUserToLocation, which updates the
 * smoothed speed, the nearest route segment, the distance travelled and the next command point.
 * state(), getStatusText and getStatusImageResourceId are computed from that stored progress, so
 * they only show NoLocation until an accepted fix has arrived.
 */
package pl.norririo.treespot.appGuide.navigation

import android.content.Context
import pl.norririo.framework.core_treespot_framework.router.navigation.Route
import pl.norririo.framework.core_treespot_framework.router.navigation.RouteCommand
import pl.norririo.framework.core_treespot_framework.router.navigation.RouteSoundSet
import pl.norririo.framework.core_treespot_framework.router.navigation.RouteSoundType
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.navigationLibrary.state.NavigationState
import pl.norririo.library.units.distance.getMeters
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.coretreespotbridge.router.point.RoutePoint
import pl.norririo.treespot.coretreespotbridge.router.point.RoutePointType
import kotlin.math.abs

class NavigationRoute(points: List<RoutePoint>) : Route(points) {

    private var userLocation: LatLngAlt? = null
    /**
     * The user's position projected onto the nearest route segment.
     */
    private var userRouteLocation: LatLngAlt? = null
    /**
     * Index of the first point of the segment nearest to the user.
     */
    private var currentPointIndex = 0
    /**
     * Index of the next point after currentPointIndex whose type is not NORMAL; it starts at 0, so
     * before any fix the first point is the next command.
     */
    private var nextCommandIndex = 0

    /**
     * Distance in meters from the route above which state() reports OutOfRoute.
     */
    private val K_MAX_USER_DISTANCE_FROM_ROUTE = 100

    /**
     * Distance in meters by which a command's sound set is placed ahead of its point; a gap of
     * this size or less also gets no DISTANCE_0 sound.
     */
    private val K_ROUTE_SOUND_SET_COMMAND_MARGIN = 15

    /**
     * distances[i] is the length in meters along the route from the first point to point i, so
     * distances[0] is 0.
     */
    private var distances = listOf<Double>()

    /**
     * Meters travelled along the route; getCommandAtIndex subtracts it, so command distances are
     * measured from the user.
     */
    var currentDistance = 0.0

    private var userDistanceToRoute = 0.0

    /**
     * Holds up to four speed samples in km/h, oldest first.
     */
    var lastSpeeds = mutableListOf<Double>()

    var currentSpeed = 0.0

    //Available navigation sounds that should be played at bunch to prevent overlapping
    val soundSetList = ArrayList<RouteSoundSet>()

    var distance = 0.0

    init {

        //Calculate distances for each point in current route
        val distances_ = mutableListOf<Double>()
        // Example: points 100 m and then 50 m apart give distances [0, 100, 150] and a total
        // distance of 150.
        var lastDistance = 0.0
        for (i in points.indices) {
            distances_.add(lastDistance)
            if (i < points.size - 1) {
                lastDistance += points[i].distanceToPoint(points[i + 1]).inMeters
            }
        }
        distances = distances_

        distance = lastDistance
        // Must run after distances is filled; currentDistance is still 0 here, so each
        // cmd.distance equals the point's absolute distance along the route.
        initCommands()
    }

    private fun initCommands() {
        // Distance along the route of the previous command point, or 0 before the first one.
        var route_distance = 0.0

        points.forEachIndexed{ index, routePoint ->
            //Two types of points that do not require any command are the start and normal point
            if (routePoint.type != RoutePointType.NORMAL && routePoint.type != RoutePointType.START) {
                //Get command at this point
                val cmd =  getCommandAtIndex(index = index)
                // Gap from the previous command point to this one.
                val next_command_distance = (cmd.distance - route_distance)

                //Variable storing closest distance at route at which sound should be played to notify user of approaching command

                //So by default we create sound which is at route corresponding to the moment we reach point
                var distanceAtRoute = distances[index]
                var distanceAt = 0.0

                var routeSoundType = RouteSoundType.NO_SOUND
                var route_sound = RouteSoundType.NO_SOUND
                var sound_distance = 0.0

                //We need to know if we are at beginning of route, so we know if we are able to calculate soundTypes
                var canAddSoundTypes = index > 0

                //We need to distinct distances around the route point, where we should play only one set sound
                if (canAddSoundTypes)
                    // Picks the largest threshold that the gap exceeds and places one
                    // early-warning sound that many meters before the point: a gap of 1200 with
                    // the command at 1500 gives DISTANCE_1000 at 500.
                    when  {
                        next_command_distance > 1000.0 -> {
                            route_sound = RouteSoundType.DISTANCE_1000
                            sound_distance = cmd.distance - 1000
                        }
                        next_command_distance > 500.0 -> {
                            route_sound = RouteSoundType.DISTANCE_500
                            sound_distance = cmd.distance - 500
                        }
                        next_command_distance > 200.0 -> {
                            route_sound = RouteSoundType.DISTANCE_200
                            sound_distance = cmd.distance - 200
                        }
                        next_command_distance > 100.0 -> {
                            route_sound = RouteSoundType.DISTANCE_100
                            sound_distance = cmd.distance - 100
                        }
                        next_command_distance > 50.0 -> {
                            route_sound = RouteSoundType.DISTANCE_50
                            sound_distance = cmd.distance - 50
                        }
                        //Up to 50 meters we should play sound like 'in distance'
                        else -> {
                            // Example: previous command at 1000 and this one at 1040 (gap 40)
                            // gives DISTANCE_0 with distanceAtRoute 1015, which becomes 1000 after
                            // the margin is subtracted below.
                            if (next_command_distance > K_ROUTE_SOUND_SET_COMMAND_MARGIN) {
                                routeSoundType = RouteSoundType.DISTANCE_0
                                distanceAtRoute = route_distance + K_ROUTE_SOUND_SET_COMMAND_MARGIN
                            }
                        }
                    }


                // The early-warning set is added only when the gap matched one of the thresholds.
                if (route_sound != RouteSoundType.NO_SOUND) {
                    val soundSet = RouteSoundSet(cmd, route_sound)
                    soundSet.distanceAtRoute = sound_distance
                    soundSetList.add(soundSet)
                }
                // Every command point also gets this second set, placed 15 m before
                // distanceAtRoute; its type stays NO_SOUND unless the DISTANCE_0 branch ran.
                distanceAt = distanceAtRoute - K_ROUTE_SOUND_SET_COMMAND_MARGIN
                val soundSet = RouteSoundSet(cmd, routeSoundType)
                soundSet.distanceAtRoute = distanceAt
                soundSetList.add(soundSet)
                // route_distance only moves forward at command points, so NORMAL points never
                // start a new gap.
                route_distance = distances[index]
            }
        }
    }

    fun totalDistance(): Double {
        return distance
    }

    private fun getCommandAtIndex(index:Int): RouteCommand {
        val point = points[index]
        var angle = 0.0
        // The first and last points always get angle 0 because they lack a neighbour on one side.
        if (index > 0 && index < points.size - 1) {
            val previousPoint = points[index - 1]
            val nextPoint = points[index + 1]
            // Bearing difference minus 180, wrapped into [-180, 180]: for example 250 becomes
            // -110.
            angle = point.angleToPoint(previousPoint) - point.angleToPoint(nextPoint) - 180
            if (angle > 180) {
                angle -= 360
            } else if (angle < -180) {
                angle += 360
            }
        }
        return RouteCommand(
            type = point.type,
            angle = angle,
            distance = distances[index] - currentDistance)
    }

    fun moveUserToLocation(location: LatLngAlt) {
        // A fix with a zero latitude or a zero longitude is ignored completely, with no speed or
        // position update.
        if (location.latitude != 0.0 && location.longitude != 0.0) {
            //Calculate speed
            if (userLocation != null) {
                val locationToUser = location.distanceToPoint(userLocation!!)
                val currentTimeMillis = System.currentTimeMillis()
                // lastUpdateTime is the time of the previous location, so the first speed sample
                // is timed from the first fix.
                val timeDiff = (currentTimeMillis - lastUpdateTime)
                val timeDiffInSeconds = timeDiff.toDouble() / 1000.0
                // Meters per second times 3.6 gives km/h: 10 m in 2 s gives 18 km/h.
                val speed = ((locationToUser.inMeters) / timeDiffInSeconds) * 3.6
                // With four samples already stored, the oldest is dropped before adding, so the
                // average covers at most four.
                if (lastSpeeds.size > 3)
                    lastSpeeds.removeAt(0)
                lastSpeeds.add(speed)
                currentSpeed = lastSpeeds.average()
            }
            lastUpdateTime = System.currentTimeMillis()
            userLocation = location

            //Performs three types of calculations
            calculateUserDistanceToRoute(location)
            // state() here uses the distance to the route that was just updated, but the
            // currentDistance from the previous fix.
            if (state() is NavigationState.Navigating) {
                calculateCurrentDistance()
            }
            // If no non-NORMAL point follows, nextCommandIndex keeps its previous value.
            for (i in currentPointIndex + 1 until points.size step 1) {
                val cmd_pt = points[i]
                if (cmd_pt.type != RoutePointType.NORMAL) {
                    nextCommandIndex = i
                    break
                }
            }
        }
    }

    private var lastUpdateTime: Long = System.currentTimeMillis()
    private var lastState: NavigationState = NavigationState.NotStarted

    private fun calculateCurrentDistance() {
        // When the user is projected exactly onto the end of the last segment, the index moves to
        // the last point and currentDistance is left as it was.
        if (currentPointIndex == points.size - 2) {
            userRouteLocation?.let {
                val distanceToLastPoint = it.distanceToPoint(points.last())
                if (distanceToLastPoint?.inMeters == 0.0) {
                    currentPointIndex = points.size - 1
                    return
                }
            }
        }
        // Example: segment starting at cumulative 300 m with the projection 40 m along it gives
        // currentDistance 340.
        val subDistance = (userRouteLocation?.distanceToPoint(points[currentPointIndex])?.inMeters ?: 0.0)
        currentDistance = distances[currentPointIndex] + subDistance
    }

    private fun calculateUserDistanceToRoute(userLocation: LatLngAlt) {
        // -1 marks that no segment has been measured yet, so the first segment always becomes the
        // first candidate.
        userDistanceToRoute = -1.0
        var lastPoint: RoutePoint? = null
        for (i in points.indices) {
            val point = points[i]
            lastPoint?.let {
                val closestPoint = userLocation.closestPointBetween(point, it)
                val distance = userLocation.distanceToPoint(closestPoint).inMeters
                if (distance < userDistanceToRoute || userDistanceToRoute < 0) {
                    userDistanceToRoute = distance
                    // Stores the index of the segment's start point, because the segment runs from
                    // i-1 to i.
                    currentPointIndex = i - 1
                    userRouteLocation = closestPoint
                }
            }
            lastPoint = point
        }
    }

    fun getStatusText(context: Context): String? {
        val currentState = state()
        return if (currentState == NavigationState.NoLocation) {
            context.getString(R.string.navigation_waiting_for_location)
        } else if (currentState == NavigationState.OutOfRoute) {
            context.getString(R.string.navigation_out_of_route)
        } else if (currentState == NavigationState.Finished) {
            context.getString(R.string.navigation_destination_reached)
        } else if (currentState is NavigationState.Navigating) {
            // The START command is shown without a distance.
            if (getNextCommand().type == RoutePointType.START)
                getNextCommand().getCommandText(context)
            else getNextCommand().getTextWithDistance(context)
        } else null
    }

    fun getStatusImageResourceId(): Int? {
        val currentState = state()
        return if (currentState == NavigationState.NoLocation) {
            R.drawable.navigation_no_signal
        } else if (currentState == NavigationState.OutOfRoute) {
            R.drawable.navigation_warning
        } else if (currentState == NavigationState.Finished) {
            R.drawable.navigation_finish
        } else if (currentState is NavigationState.Navigating) {
            getNextCommand().commandImageResourceId
        } else null
    }

    private fun getNextCommand(): RouteCommand {
        return getCommandAtIndex(nextCommandIndex)
    }



    fun state(): NavigationState {
        // Finished is sticky: once reached, it is returned without checking location again.
        if (lastState == NavigationState.Finished)
            return NavigationState.Finished
        if (userLocation == null) {
            lastState = NavigationState.NoLocation
            return lastState
        }
        // Checked in this order: no location, then too far from the route, then near the end.
        if (userDistanceToRoute > K_MAX_USER_DISTANCE_FROM_ROUTE) {
            lastState = NavigationState.OutOfRoute
            return lastState
        }
        val distanceToEnd = abs(distance - currentDistance)
        // Within 20 m of the total length counts as finished.
        if (distanceToEnd < 20) {
            lastState = NavigationState.Finished
            return lastState
        }
        // Navigating is not stored in lastState; only the other states are.
        return NavigationState.Navigating(getMeters(distanceToEnd))
    }
}
