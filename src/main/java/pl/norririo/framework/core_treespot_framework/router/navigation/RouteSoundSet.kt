package pl.norririo.framework.core_treespot_framework.router.navigation

/**
 * The sounds played together at [distanceAtRoute] metres along the route: the distance
 * announcement [type], then the command's own sound.
 */
class RouteSoundSet(cmd: RouteCommand, type: RouteSoundType) {
    val soundsCollection: MutableList<RouteSoundType> =
        listOf(type, cmd.soundType).filter { it != RouteSoundType.NO_SOUND }.toMutableList()

    var distanceAtRoute = 0.0
}
