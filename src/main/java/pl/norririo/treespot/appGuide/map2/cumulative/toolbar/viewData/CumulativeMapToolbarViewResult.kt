/*
 * Results folded into the toolbar state. Each sets only showLegendButton and copies the rest of
 * the previous state.
 */
package pl.norririo.treespot.appGuide.map2.cumulative.toolbar.viewData

import pl.norririo.library.mvvm.architecture.result.ViewResult

sealed class CumulativeMapToolbarViewResult : ViewResult<CumulativeMapToolbarViewState> {
    /**
     * Applying it twice gives the same state as applying it once.
     */
    object ShowLegendButton : CumulativeMapToolbarViewResult() {
        override fun toViewState(lastState: CumulativeMapToolbarViewState) = lastState.copy(showLegendButton = true)
    }

    object HideLegendButton : CumulativeMapToolbarViewResult() {
        override fun toViewState(lastState: CumulativeMapToolbarViewState) = lastState.copy(showLegendButton = false)
    }
}
