/*
 * Each result turns the previous CumulativeMapViewState into the next one in toViewState. It calls
 * copy, so every field the result does not name carries over unchanged. Loaded places and events
 * are wrapped into Poi objects and segments are stored as given. The other results set, clear or
 * swap the selected trip and the two navigation points.
 */
package pl.norririo.treespot.appGuide.map2.cumulative.map.viewData

import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.mvvm.architecture.result.ViewResult
import pl.norririo.treespot.appGuide.map2.cumulative.route.MapRoute
import pl.norririo.treespot.appGuide.poi.Poi
import pl.norririo.treespot.guideCommon.event.Event
import pl.norririo.treespot.guideCommon.place.Place
import pl.norririo.treespot.guideCommon.segment.StylableSegment

sealed class CumulativeMapViewResult : ViewResult<CumulativeMapViewState> {
    /**
     * Replaces the whole pois list rather than merging it, so an empty places list leaves the
     * state with no place pois.
     */
    class PlacesLoaded(private val places: List<Place>) : CumulativeMapViewResult() {
        override fun toViewState(lastState: CumulativeMapViewState): CumulativeMapViewState =
            lastState.copy(
                pois = places.map { Poi(it) }
            )
    }

    /**
     * Writes to eventPois, which is separate from pois. Loading events therefore leaves the place
     * pois untouched, and loading places leaves the event pois untouched.
     */
    class EventsLoaded(private val events: List<Event>) : CumulativeMapViewResult() {
        override fun toViewState(lastState: CumulativeMapViewState): CumulativeMapViewState =
            lastState.copy(
                eventPois = events.map { Poi(it) }
            )
    }

    class SegmentsLoaded(private val segments: List<StylableSegment>) : CumulativeMapViewResult() {
        override fun toViewState(lastState: CumulativeMapViewState): CumulativeMapViewState =
            lastState.copy(
                segments = segments
            )
    }

    class OnTripSelected(private val mapRoute: MapRoute) : CumulativeMapViewResult() {
        override fun toViewState(lastState: CumulativeMapViewState): CumulativeMapViewState =
            lastState.copy(selectedTrip = mapRoute)
    }

    /**
     * Clears only the trip and keeps both navigation points, unlike OnNavigationCleared.
     */
    object OnTripDeselected : CumulativeMapViewResult() {
        override fun toViewState(lastState: CumulativeMapViewState): CumulativeMapViewState =
            lastState.copy(selectedTrip = null)
    }
    /**
     * Resets the trip and both navigation points in a single copy.
     */
    object OnNavigationCleared : CumulativeMapViewResult() {
        override fun toViewState(lastState: CumulativeMapViewState): CumulativeMapViewState =
            lastState.copy(
                selectedTrip = null,
                navigationStartPoint = null,
                navigationEndPoint = null,
            )
    }

    /**
     * Both values are read from lastState before the copy, so no temporary is needed. With start A
     * and end B the result is start B and end A. A null side moves across as null.
     */
    object SwapNavigationPoints : CumulativeMapViewResult() {
        override fun toViewState(lastState: CumulativeMapViewState): CumulativeMapViewState =
            lastState.copy(
                navigationStartPoint = lastState.navigationEndPoint,
                navigationEndPoint = lastState.navigationStartPoint,
            )
    }

    /**
     * Clears only the start point and leaves the end point and the selected trip in place.
     */
    object OnNavigationStartPointCleared : CumulativeMapViewResult() {
        override fun toViewState(lastState: CumulativeMapViewState): CumulativeMapViewState =
            lastState.copy(
                navigationStartPoint = null,
            )
    }
    object OnNavigationEndPointCleared : CumulativeMapViewResult() {
        override fun toViewState(lastState: CumulativeMapViewState): CumulativeMapViewState =
            lastState.copy(
                navigationEndPoint = null,
            )
    }

    /**
     * Overwrites any earlier start point without touching the end point or the trip.
     */
    class OnNavigationStartPointSelected(private val position:LatLngAlt) : CumulativeMapViewResult() {
        override fun toViewState(lastState: CumulativeMapViewState): CumulativeMapViewState =
            lastState.copy(
                navigationStartPoint = position,
            )
    }

    class OnNavigationEndPointSelected(private val position: LatLngAlt) : CumulativeMapViewResult() {
        override fun toViewState(lastState: CumulativeMapViewState): CumulativeMapViewState =
            lastState.copy(
                navigationEndPoint = position,
            )
    }
}
