/*
 * Bundles several point-of-interest lists, styled segments, a selected route and navigation start
 * and end points into one immutable value.
 */
package pl.norririo.treespot.appGuide.map2.cumulative.map.viewData

import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.treespot.appGuide.map2.cumulative.route.MapRoute
import pl.norririo.treespot.appGuide.poi.Poi
import pl.norririo.treespot.guideCommon.segment.StylableSegment

/**
 * Every field has a default, so the no-argument constructor gives an empty state with nothing
 * selected, and copy can change single fields.
 */
data class CumulativeMapViewState(
    val pois: List<Poi> = emptyList(),
    val eventPois: List<Poi> = emptyList(),
    val morPois: List<Poi> = emptyList(),
    val userPois: List<Poi> = emptyList(),
    val morPoisSelected: Boolean = false,
    val segments: List<StylableSegment> = emptyList(),
    val selectedTrip: MapRoute? = null,
    val navigationStartPoint: LatLngAlt? = null,
    val navigationEndPoint: LatLngAlt? = null
)
