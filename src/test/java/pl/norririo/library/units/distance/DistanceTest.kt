/*
 * Checks the distance type: conversions between units, comparisons, arithmetic that may go below
 * zero, text formatting for meters and kilometers, and geodesic distance between points.
 */
package pl.norririo.library.units.distance

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import pl.norririo.library.latLngAlt.BaseLatLngAlt

class DistanceTest {
    @Test
    fun unitsConvertAndCompare() {
        assertEquals(1000.meters, 1.kilometers)
        assertEquals(getMeters(50), 50.getMeters())
        assertEquals(1500.0, 1.5.kilometers.inMeters, 0.0)
        assertEquals(250_000L, 250.meters.toLongMillimeters())
        assertTrue(30.meters < 1.kilometers && 1.kilometers >= 1000.meters)
        // Subtraction is allowed to produce a negative distance, which `isNegative` reports.
        assertTrue((100.meters - 150.meters).isNegative)
        // Dividing one distance by another gives a plain ratio, here 1000 / 250 = 4.
        assertEquals(4.0, 1.kilometers / 250.meters, 0.0)
        // Below a kilometer, the text shows whole meters, so 350.4 m becomes "350 m".
        assertEquals("350 m", 350.4.meters.toStringKmMetres())
        // At 1200 m, the text switches to kilometers with one decimal. The expected string is
        // built with the default locale, so it uses the same decimal separator as the code under
        // test.
        assertEquals(String.format("%.1f km", 1.2), (1.kilometers + 200.meters).toStringKmMetres())
    }

    @Test
    fun pointsAreGeodesicMetersApart() {
        // One degree of latitude on the mean Earth sphere.
        assertEquals(111_195.0, BaseLatLngAlt(54.0, 18.0).distanceToPoint(BaseLatLngAlt(55.0, 18.0)).inMeters, 1.0)
        // A degree of longitude shrinks with the cosine of the latitude.
        assertEquals(65_356.0, BaseLatLngAlt(54.0, 18.0).distanceToPoint(BaseLatLngAlt(54.0, 19.0)).inMeters, 5.0)
    }
}
