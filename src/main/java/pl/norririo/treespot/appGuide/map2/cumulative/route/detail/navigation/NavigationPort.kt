/*
 * Declares one entry point for starting navigation on a Navigation route.
 */
package pl.norririo.treespot.appGuide.map2.cumulative.route.detail.navigation

import pl.norririo.library.navigationLibrary.navigation.Navigation

interface NavigationPort {
    fun startNavigation(navigation: Navigation)
}
