/*
 * Callbacks the host activity gives for leaving the route detail panel.
 */
package pl.norririo.treespot.appGuide.map2.cumulative.route.detail

interface MapRouteDetailPort {

    fun deselectTrip()

    fun stopNavigation()

}
