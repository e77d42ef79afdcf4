/*
 * Derives turn landmarks from a route. The points are first simplified using a tolerance from
 * TurnsConfiguration. Then each run of three consecutive simplified points is checked. The middle
 * point becomes a Landmark.Turn when the path bends far enough from straight and both legs next to
 * it are at least the minimum distance for the navigation type. Every threshold comes from the
 * configuration.
 */
package pl.norririo.library.navigationEngine.routing

import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.navigationEngine.landmark.Landmark
import pl.norririo.library.navigationEngine.math.angle.angleBetween
import pl.norririo.library.navigationEngine.navigation.NavigationType
import pl.norririo.library.units.distance.Distance
import kotlin.math.abs

fun generateTurns(
    navigationType: NavigationType,
    points: List<LatLngAlt>,
    configuration: TurnsConfiguration = TurnsConfiguration()
): List<Landmark> {
    val landmarks: MutableList<Landmark> = mutableListOf()
    val simplifiedPoints: List<LatLngAlt> = RamerDouglasPeuckerAlgorithm().simplifyPath(
        points = points,
        epsilon = configuration.algorithmEpsilon
    )
    // Each check needs points i to i+2, so fewer than three simplified points always yields an
    // empty list.
    simplifiedPoints.forEachIndexed { i, _ ->
        if (i < simplifiedPoints.size - 2) {
            val angle = abs(
                angleBetween(
                    simplifiedPoints[i],
                    simplifiedPoints[i + 1],
                    simplifiedPoints[i + 2],
                )
            )
            // an angle near 180 degrees means the path keeps going almost straight
            val isNotStraight = angle !in (180.0 - configuration.minTurnAngle)..(180.0 + configuration.minTurnAngle)
            val minDistance: Distance = when (navigationType) {
                NavigationType.FOOT -> configuration.footMinDistance
                NavigationType.BIKE -> configuration.bikeMinDistance
                NavigationType.CAR -> configuration.carMinDistance
            }
            val distanceFromLastPointIsEnough = simplifiedPoints[i].distanceToPoint(simplifiedPoints[i + 1]) >= minDistance
            val distanceToNextPointIsEnough = simplifiedPoints[i + 1].distanceToPoint(simplifiedPoints[i + 2]) >= minDistance
            // With the default minTurnAngle of 45, angles from 135 to 225 count as straight. For
            // example, an angle of 90 with two 20 m legs makes a turn for FOOT (15 m minimum) but
            // not for BIKE (30 m minimum).
            if (isNotStraight && distanceFromLastPointIsEnough && distanceToNextPointIsEnough) {
                val turn = Landmark.Turn(
                    pos = simplifiedPoints[i + 1],
                    angle = angle
                )
                landmarks.add(turn)
            }
        }
    }
    return landmarks
}
