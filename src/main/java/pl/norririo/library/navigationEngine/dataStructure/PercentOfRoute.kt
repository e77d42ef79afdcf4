package pl.norririo.library.navigationEngine.dataStructure

/**
 * A position along the route, 0 at the start and 100 at the end.
 */
data class PercentOfRoute(val value: Double) : Comparable<PercentOfRoute> {
    override fun compareTo(other: PercentOfRoute): Int = value.compareTo(other.value)
    operator fun minus(other: PercentOfRoute) = PercentOfRoute(value - other.value)
}
