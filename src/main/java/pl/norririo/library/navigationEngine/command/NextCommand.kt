package pl.norririo.library.navigationEngine.command

import pl.norririo.library.navigationEngine.landmark.Landmark
import pl.norririo.library.units.distance.Distance

/**
 * A landmark further ahead, distance along the route.
 */
data class NextCommand(
    val landmark: Landmark,
    val distance: Distance
)
