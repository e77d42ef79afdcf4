/*
 * One-off effects of the cumulative map toolbar: show it or hide it.
 */
package pl.norririo.treespot.appGuide.map2.cumulative.toolbar.viewData

sealed class CumulativeMapToolbarViewEffect {
    object ShowToolbar : CumulativeMapToolbarViewEffect()
    object HideToolbar : CumulativeMapToolbarViewEffect()
}
