package pl.norririo.treespot.appGuide.trip.detail.view

import android.view.View

/** Keeps two buttons [initialSpacingDistance] above the top of a sheet that slides up under them. */
class VerticalPushView(private val fab1: View, private val fab2: View, private val initialSpacingDistance: Int) {

    fun push(sheetTop: Int) {
        val lowest = maxOf(fab1.bottom, fab2.bottom)
        val shift = minOf(0, sheetTop - initialSpacingDistance - lowest).toFloat()
        fab1.translationY = shift
        fab2.translationY = shift
    }
}
