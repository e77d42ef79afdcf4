/*
 * A plain position value whose altitude defaults to zero metres.
 */
package pl.norririo.library.latLngAlt

data class BaseLatLngAlt(
    override val latitude: Double,
    override val longitude: Double,
    override val altitude: Double = 0.0
) : LatLngAlt
