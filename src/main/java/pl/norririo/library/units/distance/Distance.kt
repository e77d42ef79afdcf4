/*
 * Holds a length as metres in a double and derives other units, formatting and arithmetic from
 * that one value; the extensions at the end build a Distance from any number.
 */
package pl.norririo.library.units.distance

import kotlin.math.roundToLong

/**
 * A length, kept in metres.
 */
data class Distance(val inMeters: Double) : Comparable<Distance> {
    val inMillimeters: Double get() = inMeters * 1000.0
    val inKilometers: Double get() = inMeters / 1000.0
    val isNegative: Boolean get() = inMeters < 0

    /**
     * Rounds to the nearest millimetre, e.g. 0.0026 m gives 3.
     */
    fun toLongMillimeters(): Long = inMillimeters.roundToLong()

    /**
     * Metres below one kilometre ("350 m"), else kilometres with one decimal ("1.2 km").
     */
    fun toStringKmMetres(): String =
        if (inMeters < 1000) "${inMeters.roundToLong()} m" else String.format("%.1f km", inKilometers)

    override fun compareTo(other: Distance): Int = inMeters.compareTo(other.inMeters)
    operator fun plus(other: Distance) = Distance(inMeters + other.inMeters)
    operator fun minus(other: Distance) = Distance(inMeters - other.inMeters)
    operator fun times(factor: Number) = Distance(inMeters * factor.toDouble())
    operator fun div(divisor: Number) = Distance(inMeters / divisor.toDouble())
    /**
     * Dividing two distances gives their plain ratio, e.g. 500 m / 2 km = 0.25.
     */
    operator fun div(other: Distance): Double = inMeters / other.inMeters
}

fun getMeters(value: Number): Distance = Distance(value.toDouble())

/**
 * This, the function above and the meters getter all compile to getMeters(Number), so JvmName
 * keeps their Java names apart.
 */
@JvmName("toMeters")
fun Number.getMeters(): Distance = Distance(toDouble())

val Number.meters: Distance
    @JvmName("metersOf") get() = Distance(toDouble())

/**
 * E.g. 1.5.kilometers is 1500 m.
 */
val Number.kilometers: Distance
    get() = Distance(toDouble() * 1000.0)
