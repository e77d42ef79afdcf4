/*
 * Stand-in for MPAndroidChart's LineData (the lines of a chart and the range of their entries),
 * which no registry here serves. Without entries every bound is 0.
 */
package com.github.mikephil.charting.data

class LineData(vararg dataSets: LineDataSet) {
    val dataSets = dataSets.toList()
    private val entries get() = dataSets.flatMap { it.entries }

    val xMin get() = entries.minOfOrNull { it.x } ?: 0f
    val xMax get() = entries.maxOfOrNull { it.x } ?: 0f
    val yMin get() = entries.minOfOrNull { it.y } ?: 0f
    val yMax get() = entries.maxOfOrNull { it.y } ?: 0f
}
