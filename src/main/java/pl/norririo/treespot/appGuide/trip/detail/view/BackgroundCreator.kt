package pl.norririo.treespot.appGuide.trip.detail.view

import android.graphics.Color
import android.graphics.drawable.GradientDrawable

/** The sheet's background: its top corners round by [initialCornerRadius] when collapsed, square when open. */
class BackgroundCreator(private val initialCornerRadius: Int) {

    fun create(slideOffset: Float) = GradientDrawable().apply {
        setColor(Color.WHITE)
        val radius = initialCornerRadius * (1 - slideOffset.coerceIn(0f, 1f))
        cornerRadii = floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)
    }
}
