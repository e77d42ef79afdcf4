/*
 * A custom view that keeps a PercentRange, draws it as an accent segment with two circles over a
 * divider-coloured line, and changes it on touch. Every change, whether from a touch or from
 * outside, goes through setRange, which clamps the values, notifies the listener and redraws.
 */
package pl.norririo.treespot.appGuideUi.tripDistancePicker

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import pl.norririo.library.view_utils_library.dip
import pl.norririo.treespot.appGuideUi.R
import kotlin.math.abs
import kotlin.math.roundToInt

/** A range of percents, 0 to 100, picked with two thumbs on a line. */
class ProgressRangePicker(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    data class PercentRange(val leftValue: Int, val rightValue: Int)

    /**
     * After any setRange, 0 <= leftValue <= rightValue <= 100 holds.
     */
    private var range = PercentRange(0, 100)
    private var listener: ((PercentRange) -> Unit)? = null
    /**
     * The thumb radius. The line is inset by it at both ends, so the thumbs stay inside the view.
     */
    private val radius = dip(10).toFloat()
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.guide_divider)
        strokeWidth = dip(4).toFloat()
    }
    /**
     * Copies the line paint, stroke width included, and changes only the colour.
     */
    private val rangePaint = Paint(linePaint).apply { color = ContextCompat.getColor(context, R.color.guide_accent) }

    fun getCurrentPercentRange() = range

    fun setRangePercentListener(listener: (PercentRange) -> Unit) {
        this.listener = listener
    }

    fun setRange(left: Int, right: Int) {
        // Right is clamped to at least the clamped left. For example, setRange(120, 50) gives
        // (100, 100), and setRange(-5, 40) gives (0, 40).
        range = PercentRange(left.coerceIn(0, 100), right.coerceIn(left.coerceIn(0, 100), 100))
        // The listener runs on every call, even when the range is unchanged.
        listener?.invoke(range)
        invalidate()
    }

    /**
     * The height is fixed at three radii, about 30dp; the width follows the measure spec.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) =
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), (radius * 3).toInt())

    /**
     * Maps a percent onto the inset line. For example, with width 220px and radius 10px, x(50) =
     * 10 + 200 * 50 / 100 = 110.
     */
    private fun x(percent: Int) = radius + (width - 2 * radius) * percent / 100

    override fun onDraw(canvas: Canvas) {
        val y = height / 2f
        canvas.drawLine(radius, y, width - radius, y, linePaint)
        canvas.drawLine(x(range.leftValue), y, x(range.rightValue), y, rangePaint)
        canvas.drawCircle(x(range.leftValue), y, radius, rangePaint)
        canvas.drawCircle(x(range.rightValue), y, radius, rangePaint)
    }

    /** The thumb nearer to the touch follows it. */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The inverse of x. At width 220 and radius 10, a touch at x 60 gives (60 - 10) * 100 /
        // 200 = 25. Touches beyond either end clamp to 0 or 100.
        val percent = ((event.x - radius) * 100 / (width - 2 * radius)).roundToInt().coerceIn(0, 100)
        // A tie goes to the left thumb, but only if the touch is not past the right thumb. For
        // example, with range (30, 30), a touch at 50 moves the right thumb to 50.
        if (abs(percent - range.leftValue) <= abs(percent - range.rightValue) && percent <= range.rightValue) {
            setRange(percent, range.rightValue)
        } else {
            // maxOf keeps the right thumb from crossing to the left of the left one.
            setRange(range.leftValue, maxOf(percent, range.leftValue))
        }
        // Stops a parent, such as a scrolling container, from taking over the gesture while a
        // thumb is dragged.
        parent.requestDisallowInterceptTouchEvent(true)
        // Returns true for every event, so the move events after a down keep arriving here.
        return true
    }
}
