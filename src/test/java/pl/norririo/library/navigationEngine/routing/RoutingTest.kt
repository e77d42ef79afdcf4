/*
 * Tests path simplification and turn detection on small coordinate lists. With
 * Ramer-Douglas-Peucker, points within the tolerance of the line through their neighbours are
 * dropped and corners are kept. Turns need a sharp enough bend and, for the given navigation type,
 * long enough legs on both sides.
 */
package pl.norririo.library.navigationEngine.routing

import org.junit.Assert.assertEquals
import org.junit.Test
import pl.norririo.library.latLngAlt.BaseLatLngAlt
import pl.norririo.library.navigationEngine.landmark.Landmark
import pl.norririo.library.navigationEngine.navigation.NavigationType

class RoutingTest {
    @Test
    fun simplificationKeepsCornersAndDropsPointsNearTheLine() {
        val start = BaseLatLngAlt(54.0, 18.0)
        val corner = BaseLatLngAlt(54.01, 18.0)
        val end = BaseLatLngAlt(54.01, 18.01)
        // The second point is 0.0001 off the start-to-corner line, under the tolerance of 0.0005.
        // The fourth point lies exactly on the corner-to-end line. The corner is about 0.007 from
        // the start-to-end line, so it is kept.
        val path = listOf(start, BaseLatLngAlt(54.005, 18.0001), corner, BaseLatLngAlt(54.01, 18.005), end)
        assertEquals(listOf(start, corner, end), RamerDouglasPeuckerAlgorithm().simplifyPath(path, 0.0005))
        // With a tolerance of 0.1, even the corner falls within it and only the two ends remain.
        assertEquals(listOf(start, end), RamerDouglasPeuckerAlgorithm().simplifyPath(listOf(start, corner, end), 0.1))
    }

    @Test
    fun turnsNeedABendAndLegsLongEnoughForTheType() {
        // A square bend between two legs of about 20 m.
        val square = listOf(BaseLatLngAlt(54.0, 18.0), BaseLatLngAlt(54.00018, 18.0), BaseLatLngAlt(54.00018, 18.0003))
        // The same configuration is used for both types, so only the type decides whether the 20 m
        // legs are long enough.
        val configuration = TurnsConfiguration(algorithmEpsilon = 0.00001)
        val turns = generateTurns(NavigationType.FOOT, square, configuration)
        // On foot, the square bend gives one turn of about 90 degrees; by bike, the same legs give
        // none.
        assertEquals(1, turns.size)
        assertEquals(90.0, (turns[0] as Landmark.Turn).angle, 1.0)
        assertEquals(0, generateTurns(NavigationType.BIKE, square, configuration).size)
        // A bend of about 20 degrees is going straight on.
        val gentle = listOf(BaseLatLngAlt(54.0, 18.0), BaseLatLngAlt(54.001, 18.0), BaseLatLngAlt(54.002, 18.0006))
        assertEquals(0, generateTurns(NavigationType.FOOT, gentle, configuration).size)
    }
}
