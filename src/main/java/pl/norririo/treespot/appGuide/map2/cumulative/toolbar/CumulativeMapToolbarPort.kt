/*
 * Callback through which the toolbar asks its host to open navigation.
 */
package pl.norririo.treespot.appGuide.map2.cumulative.toolbar

interface CumulativeMapToolbarPort {
    fun openNavigation()
}
