/*
 * Holds the thresholds generateTurns reads: the simplification tolerance, the allowed deviation
 * from a straight 180 angle, and a minimum leg distance for each navigation type.
 */
package pl.norririo.library.navigationEngine.routing

import pl.norririo.library.units.distance.Distance
import pl.norririo.library.units.distance.getMeters

data class TurnsConfiguration(
    val algorithmEpsilon: Double = 0.0005,
    val minTurnAngle: Double = 45.0,
    val footMinDistance: Distance = 15.0.getMeters(),
    val bikeMinDistance: Distance = 30.0.getMeters(),
    val carMinDistance: Distance = 50.0.getMeters(),
)
