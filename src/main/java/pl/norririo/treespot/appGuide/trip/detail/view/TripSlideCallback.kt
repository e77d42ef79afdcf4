/*
 * Bottom sheet callback that, on every slide step, moves the map's buttons through
 * VerticalPushView and rebuilds the sheet's background through BackgroundCreator. It passes each
 * new sheet state straight to the onStateChange block.
 */
package pl.norririo.treespot.appGuide.trip.detail.view

import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

/** Moves the map's buttons and reshapes the sheet as it slides, and reports where it settles. */
class TripSlideCallback(
    private val verticalPushView: VerticalPushView,
    private val backgroundCreator: BackgroundCreator,
    private val coordinatorLayout: CoordinatorLayout,
    private val onStateChange: (Int) -> Unit
) : BottomSheetBehavior.BottomSheetCallback() {

    override fun onStateChanged(bottomSheet: View, newState: Int) = onStateChange(newState)

    override fun onSlide(bottomSheet: View, slideOffset: Float) {
        // The sheet top is capped at the coordinator's height, so a sheet sliding below the bottom
        // edge counts as sitting at that edge.
        verticalPushView.push(minOf(bottomSheet.top, coordinatorLayout.height))
        // A fresh drawable on each step; its corner radius shrinks as slideOffset grows toward 1.
        bottomSheet.background = backgroundCreator.create(slideOffset)
    }
}
