/*
 * Stand-in for MPAndroidChart's chart components (legend, description, axes), which no registry
 * here serves: they keep the settings that LineChart draws by. Labels are spread evenly from the
 * axis minimum to its maximum.
 */
package com.github.mikephil.charting.components

import android.graphics.Color
import com.github.mikephil.charting.formatter.IAxisValueFormatter

open class ComponentBase {
    var isEnabled = true
}

class Legend : ComponentBase()

class Description : ComponentBase()

open class AxisBase : ComponentBase() {
    var axisLineColor = Color.GRAY
    var valueFormatter: IAxisValueFormatter? = null
    internal var labelCount = 6
    internal var drawAxisLine = true
    internal var drawGridLines = true
    private var customMinimum = false
    private var customMaximum = false

    var axisMinimum = 0f
        set(value) {
            field = value
            customMinimum = true
        }
    var axisMaximum = 0f
        set(value) {
            field = value
            customMaximum = true
        }

    /** Labels always run from the minimum to the maximum, forced or not. */
    fun setLabelCount(count: Int, force: Boolean) {
        labelCount = count
    }

    fun setDrawAxisLine(enabled: Boolean) {
        drawAxisLine = enabled
    }

    fun setDrawGridLines(enabled: Boolean) {
        drawGridLines = enabled
    }

    internal fun minimum(dataMinimum: Float) = if (customMinimum) axisMinimum else dataMinimum
    internal fun maximum(dataMaximum: Float) = if (customMaximum) axisMaximum else dataMaximum

    internal fun labels(minimum: Float, maximum: Float) = (0 until labelCount).map { index ->
        val value = if (labelCount < 2) minimum else minimum + index * (maximum - minimum) / (labelCount - 1)
        value to (valueFormatter?.getFormattedValue(value, this) ?: value.toString())
    }
}

class XAxis : AxisBase() {
    var position = XAxisPosition.TOP

    enum class XAxisPosition { TOP, BOTTOM }
}

class YAxis : AxisBase()
