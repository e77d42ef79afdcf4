/*
 * Marks whether a route's detail can be started; only CanStartDetail holds the start lambda, which
 * takes an AppNavigation.
 */
package pl.norririo.treespot.appGuide.map2.cumulative.route

import pl.norririo.treespot.application_core.app.AppNavigation

sealed class MapRouteDetailConnection {
    class CanStartDetail(val startLambda: (AppNavigation) -> Unit) : MapRouteDetailConnection()
    object CannotStartDetail : MapRouteDetailConnection()
}
