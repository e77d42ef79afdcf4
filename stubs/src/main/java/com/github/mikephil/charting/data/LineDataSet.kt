/*
 * Stand-in for MPAndroidChart's LineDataSet (a line's entries and its look), which no registry here
 * serves. Lines are solid and nothing is highlighted, so the dash and highlight calls change nothing.
 */
package com.github.mikephil.charting.data

import android.graphics.Color

class LineDataSet(val entries: List<Entry>, val label: String) {
    var color = Color.rgb(140, 234, 255)
    var fillColor = Color.rgb(140, 234, 255)
    var fillAlpha = 85
    var mode = Mode.LINEAR
    internal var drawFilled = false
    internal var drawCircles = true
    internal var drawCircleHole = true
    internal var drawValues = true

    fun setDrawFilled(enabled: Boolean) {
        drawFilled = enabled
    }

    fun setDrawCircles(enabled: Boolean) {
        drawCircles = enabled
    }

    fun setDrawCircleHole(enabled: Boolean) {
        drawCircleHole = enabled
    }

    fun setDrawValues(enabled: Boolean) {
        drawValues = enabled
    }

    fun disableDashedLine() = Unit

    fun disableDashedHighlightLine() = Unit

    fun setDrawHorizontalHighlightIndicator(enabled: Boolean) = Unit

    enum class Mode { LINEAR, HORIZONTAL_BEZIER }
}
