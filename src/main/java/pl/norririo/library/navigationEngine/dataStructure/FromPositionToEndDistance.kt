package pl.norririo.library.navigationEngine.dataStructure

import pl.norririo.library.units.distance.Distance

/**
 * fromPositionToRouteStraightLineDistance: from the position to the closest point of the route;
 * wholeDistance: that plus the rest of the route to its end.
 */
data class FromPositionToEndDistance(
    val fromPositionToRouteStraightLineDistance: Distance,
    val wholeDistance: Distance
)
