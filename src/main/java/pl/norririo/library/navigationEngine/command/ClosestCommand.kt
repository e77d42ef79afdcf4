package pl.norririo.library.navigationEngine.command

import pl.norririo.library.navigationEngine.landmark.Landmark
import pl.norririo.library.units.distance.Distance

/**
 * The nearest landmark ahead, distance along the route; isImportant when it is to be announced now.
 */
data class ClosestCommand(
    val landmark: Landmark,
    val distance: Distance,
    val isImportant: Boolean
)
