/*
 * Toolbar state; the legend button stays hidden until a result shows it.
 */
package pl.norririo.treespot.appGuide.map2.cumulative.toolbar.viewData

data class CumulativeMapToolbarViewState(val showLegendButton: Boolean = false)
