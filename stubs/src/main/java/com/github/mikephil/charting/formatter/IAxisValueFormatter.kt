/*
 * Stand-in for MPAndroidChart's IAxisValueFormatter (the text of an axis label), which no registry
 * here serves.
 */
package com.github.mikephil.charting.formatter

import com.github.mikephil.charting.components.AxisBase

fun interface IAxisValueFormatter {
    fun getFormattedValue(value: Float, axis: AxisBase): String
}
