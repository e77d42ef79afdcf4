/*
 * Lists the one-time actions the map view can be told to perform: moving the camera, reporting a
 * map click, and showing the trips under a click. It also signals a selected trip route and a
 * selected navigation start or end point. Each subclass carries only the value needed for that
 * action.
 */
package pl.norririo.treespot.appGuide.map2.cumulative.map.viewData

import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.map_engine.cameraUpdate.CameraPositionUpdate
import pl.norririo.treespot.appGuide.map2.cumulative.route.MapRoute
import pl.norririo.treespot.guideCommon.trip.ClickedTrips

sealed class CumulativeMapViewEffect {
    class MoveToPosition(val cameraPositionUpdate: CameraPositionUpdate) : CumulativeMapViewEffect()
    class ClickedInMap(val latLngAlt: LatLngAlt) : CumulativeMapViewEffect()
    class ShowClickedTrips(val trips: ClickedTrips) : CumulativeMapViewEffect()
    class OnTripSelected(val mapRoute: MapRoute) : CumulativeMapViewEffect()
    class OnNavigationStartPointSelected(val position: LatLngAlt):CumulativeMapViewEffect()
    class OnNavigationEndPointSelected(val position: LatLngAlt):CumulativeMapViewEffect()
}
