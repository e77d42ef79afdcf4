package pl.norririo.library.navigationEngine.dataStructure

import pl.norririo.library.units.distance.Distance

/**
 * Distance along the route from its start to a position projected onto it.
 */
data class FromStartToPositionDistance(val distanceOnRoute: Distance)
