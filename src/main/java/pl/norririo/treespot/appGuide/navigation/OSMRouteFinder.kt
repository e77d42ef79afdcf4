package pl.norririo.treespot.appGuide.navigation

import com.graphhopper.GHRequest
import com.graphhopper.GraphHopper
import com.graphhopper.util.Instruction
import pl.norririo.framework.core_database.main.DatabaseInterferer
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.navigationLibrary.navigation.FoundRoute
import pl.norririo.library.navigationLibrary.navigation.Navigation
import pl.norririo.library.navigationLibrary.navigation.NavigationMessage
import pl.norririo.library.navigationLibrary.navigation.NavigationType
import pl.norririo.library.navigationLibrary.navigation.RouteFinder
import pl.norririo.library.navigationLibrary.navigation.TracePoint
import pl.norririo.treespot.coretreespotbridge.router.point.RoutePoint
import pl.norririo.treespot.coretreespotbridge.router.point.RoutePointType
import java.util.Locale

class OSMRouteFinder : RouteFinder {

    override suspend fun find(start: LatLngAlt, end: LatLngAlt, navigationType: NavigationType): FoundRoute {
        // Each call builds and loads a new GraphHopper instance, so every route request reads the
        // graph from disk again; it is closed once the route is found.
        val hopper = initializeFinder()
        val ghRequest = initRequest(start, end, navigationType)
        val ghResponse = try { hopper.route(ghRequest) } finally { hopper.close() }
        val path = ghResponse.best
        val tracePoints = path.points

        val mapTracePoints = tracePoints.map { ghPoint ->
            object : TracePoint {
                override val zoom: Int = 0
                override val altitude: Double = ghPoint.ele
                override val latitude: Double = ghPoint.lat
                override val longitude: Double = ghPoint.lon
            }
        }
        // Each instruction starts at the point after the previous one's points: a turn there makes a
        // TURN point. The first point is the START and the last the FINISH.
        val types = Array(mapTracePoints.size) { RoutePointType.NORMAL }
        var instructionStart = 0
        path.instructions.forEach {
            if (instructionStart > 0 && it.sign != Instruction.CONTINUE_ON_STREET) types[instructionStart] = RoutePointType.TURN
            instructionStart += it.points.size
        }
        types[0] = RoutePointType.START
        types[types.lastIndex] = RoutePointType.FINISH
        // The fourth argument is the point's type, the fifth its position on the route
        val routePoints = mapTracePoints.mapIndexed { index, point ->
            RoutePoint(
                point.latitude,
                point.longitude,
                point.altitude,
                types[index].ordinal,
                index
            )
        }
        // This object keeps route progress between updateLocation calls, so one instance follows
        // one found route.
        val navigation = object : Navigation {
            private val navigationRoute = NavigationRoute(routePoints)
            private val audioManager = AudioManager(navigationRoute.soundSetList)
            private val availableSounds = AvailableSounds(TreespotApplication.application, audioManager)

            override fun updateLocation(latLngAlt: LatLngAlt): NavigationMessage {
                // The user is moved first so that the state, distance and speed read below reflect
                // the new location.
                navigationRoute.moveUserToLocation(latLngAlt)
                audioManager.updateAudio(navigationRoute.state(), navigationRoute.currentDistance)
                // A null status text becomes an empty string, and the sounds of all collections
                // are joined in order into one list.
                return NavigationMessage(
                    state = navigationRoute.state(),
                    statusText = navigationRoute.getStatusText(DatabaseInterferer.Memory.getContext()) ?: "",
                    statusImageResId = navigationRoute.getStatusImageResourceId(),
                    distance = navigationRoute.currentDistance,
                    speed = navigationRoute.currentSpeed,
                    totalDistance = navigationRoute.totalDistance(),
                    soundResourcesList = availableSounds.getSounds().flatMap { it.resourcesList }
                )
            }

        }

        return FoundRoute(
            trace = mapTracePoints,
            navigation = navigation
        )
    }

    // One load at a time: GraphHopper locks the graph's folder while it reads it, so a second
    // load at the same moment would fail.
    private fun initializeFinder(): GraphHopper = synchronized(OSMRouteFinder::class.java) {
        GraphHopper().forMobile().apply {
            // A prepared GraphHopper graph must exist in the osm folder of the external cache
            // directory before find is called.
            load("${TreespotApplication.application.externalCacheDir}/osm")
        }
    }

    private fun initRequest(start: LatLngAlt, end: LatLngAlt, navigationType: NavigationType): GHRequest {
        return GHRequest(
            start.latitude,
            start.longitude,
            end.latitude,
            end.longitude
        ).apply {
            hints.put("instructions", "true")
            // Instruction text is always built with the UK locale, whatever the device locale is.
            locale = Locale.UK
            // Each name must match a vehicle the loaded graph supports. A new NavigationType value
            // needs its own case here.
            vehicle = when (navigationType) {
                NavigationType.FOOT -> "foot"
                NavigationType.BIKE -> "bike"
                NavigationType.CAR -> "car"
            }
        }
    }
}
