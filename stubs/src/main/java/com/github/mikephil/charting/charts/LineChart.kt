/*
 * Stand-in for MPAndroidChart's LineChart, which no registry here serves: a view that draws its
 * line data on its canvas (filled area, line, points, values), the left axis labels and the x axis
 * labels, or the no-data text. It takes no touch, so the zoom and scale calls change nothing.
 */
package com.github.mikephil.charting.charts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet

class LineChart @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    val legend = Legend()
    val description = Description()
    val xAxis = XAxis()
    val axisLeft = YAxis()
    val axisRight = YAxis()
    var data: LineData? = null
    private var noDataText = "No chart data available."
    private var borderWidth = 1f
    private var drawBorders = false
    private val density = resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 10 * density }

    fun setNoDataText(text: String) {
        noDataText = text
    }

    fun setBorderWidth(width: Float) {
        borderWidth = width
    }

    fun setDrawBorders(enabled: Boolean) {
        drawBorders = enabled
    }

    /**
     * Pinch zoom is ignored because this view takes no touch, whereas MPAndroidChart's LineChart
     * then scales both axes together by pinch.
     */
    fun setPinchZoom(enabled: Boolean) = Unit

    /**
     * Ignored here, unlike MPAndroidChart, where it turns scaling along x by gesture on or off.
     */
    fun setScaleXEnabled(enabled: Boolean) = Unit

    fun setScaleYEnabled(enabled: Boolean) = Unit

    /**
     * Unlike MPAndroidChart, no legend, description, right axis, grid lines or axis lines are
     * drawn, whatever their settings, and axis labels are spread evenly rather than at rounded
     * steps.
     */
    override fun onDraw(canvas: Canvas) {
        val data = data
        paint.style = Paint.Style.FILL
        paint.color = Color.DKGRAY
        if (data == null || data.dataSets.all { it.entries.isEmpty() }) {
            paint.textAlign = Paint.Align.CENTER
            canvas.drawText(noDataText, width / 2f, height / 2f, paint)
            return
        }
        val minY = axisLeft.minimum(data.yMin)
        val maxY = axisLeft.maximum(data.yMax)
        val leftLabels = if (axisLeft.isEnabled) axisLeft.labels(minY, maxY) else emptyList()
        val xLabels = if (xAxis.isEnabled) xAxis.labels(data.xMin, data.xMax) else emptyList()
        val labelHeight = paint.textSize * 1.5f
        val area = RectF(
            (leftLabels.maxOfOrNull { paint.measureText(it.second) } ?: 0f) + 4 * density,
            if (xLabels.isNotEmpty() && xAxis.position == XAxis.XAxisPosition.TOP) labelHeight else paint.textSize,
            width - 4 * density,
            height - if (xLabels.isNotEmpty() && xAxis.position == XAxis.XAxisPosition.BOTTOM) labelHeight else paint.textSize / 2
        )
        val x = { value: Float -> area.left + (value - data.xMin) / (data.xMax - data.xMin).orOne() * area.width() }
        val y = { value: Float -> area.bottom - (value - minY) / (maxY - minY).orOne() * area.height() }

        paint.textAlign = Paint.Align.RIGHT
        leftLabels.forEach { (value, text) -> canvas.drawText(text, area.left - 2 * density, y(value) + paint.textSize / 3, paint) }
        paint.textAlign = Paint.Align.CENTER
        val labelY = if (xAxis.position == XAxis.XAxisPosition.TOP) paint.textSize else height.toFloat() - paint.textSize / 3
        xLabels.forEach { (value, text) ->
            val half = paint.measureText(text) / 2
            canvas.drawText(text, x(value).coerceIn(half, (width - half).coerceAtLeast(half)), labelY, paint)
        }

        canvas.save()
        canvas.clipRect(area.left, 0f, area.right, height.toFloat())
        data.dataSets.filter { it.entries.isNotEmpty() }.forEach { drawSet(canvas, it, x, y, area) }
        canvas.restore()
        if (drawBorders) {
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = borderWidth * density
            canvas.drawRect(area, paint)
        }
    }

    private fun drawSet(canvas: Canvas, set: LineDataSet, x: (Float) -> Float, y: (Float) -> Float, area: RectF) {
        val entries = set.entries.sortedBy { it.x }
        val points = entries.map { x(it.x) to y(it.y) }
        val line = Path().apply {
            moveTo(points[0].first, points[0].second)
            points.zipWithNext { (x0, y0), (x1, y1) ->
                if (set.mode == LineDataSet.Mode.HORIZONTAL_BEZIER) cubicTo((x0 + x1) / 2, y0, (x0 + x1) / 2, y1, x1, y1)
                else lineTo(x1, y1)
            }
        }
        if (set.drawFilled) {
            paint.style = Paint.Style.FILL
            paint.color = set.fillColor
            paint.alpha = set.fillAlpha
            canvas.drawPath(Path(line).apply {
                lineTo(points.last().first, area.bottom)
                lineTo(points[0].first, area.bottom)
                close()
            }, paint)
        }
        paint.style = Paint.Style.STROKE
        paint.color = set.color
        paint.strokeWidth = density
        canvas.drawPath(line, paint)
        paint.style = Paint.Style.FILL
        points.forEachIndexed { index, (px, py) ->
            if (set.drawCircles) {
                paint.color = set.color
                canvas.drawCircle(px, py, 4 * density, paint)
                paint.color = Color.WHITE
                if (set.drawCircleHole) canvas.drawCircle(px, py, 2 * density, paint)
            }
            if (set.drawValues) {
                paint.color = set.color
                // Values print through Float.toString, not through a value formatter with a set
                // number of decimals as in MPAndroidChart.
                canvas.drawText(entries[index].y.toString(), px, py - 6 * density, paint)
            }
        }
    }

    private fun Float.orOne() = if (this == 0f) 1f else this
}
