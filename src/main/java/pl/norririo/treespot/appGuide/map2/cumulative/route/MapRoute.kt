/*
 * Holds a route ready for map display: trip name and photo, duration, length, traced segments,
 * places, navigation state and whether its detail can be started. The companion factory builds one
 * from a TripDetail, always setting CannotStartDetail and leaving navigationMessage null. Derived
 * properties filter the main-path segments, order them by sequence and flatten their points for a
 * chart, and they are recomputed on every read.
 */
package pl.norririo.treespot.appGuide.map2.cumulative.route

import pl.norririo.library.navigationLibrary.navigation.Navigation
import pl.norririo.library.navigationLibrary.navigation.NavigationMessage
import pl.norririo.library.photo_utils_library.Photo
import pl.norririo.library.units.distance.Distance
import pl.norririo.treespot.coretreespotbridge.map.MapPoint
import pl.norririo.treespot.coretreespotbridge.multimedia.ImageSize
import pl.norririo.treespot.guideCommon.place.Place
import pl.norririo.treespot.guideCommon.segment.SegmentWithAttribute
import pl.norririo.treespot.guideCommon.trip.TripDetail
import kotlin.time.Duration

data class MapRoute(
    val name: String,
    val photo: Photo,
    val duration: Duration,
    val length: Distance,
    val segments: List<SegmentWithAttribute>,
    val pois: List<Place>,
    val mapRouteDetailConnection: MapRouteDetailConnection,
    val navigation: Navigation,
    val navigationMessage: NavigationMessage? = null,
) {
    /**
     * Keeps only segments flagged as main path or route, ordered by sequence; the filter and sort
     * run again on every read.
     */
    val segmentsFromMainPath: List<SegmentWithAttribute>
        get() = segments.filter { it.attribute.inMainPathOrRoute }.sortedBy { it.attribute.sequence }

    // Points of the main path in travel order, each segment flipped when it is walked backwards
    val pointsForChart: List<MapPoint>
        get() = buildList<MapPoint> {
            segmentsFromMainPath
                .forEach {
                    // A reversed segment with points A, B, C contributes C, B, A.
                    if (it.attribute.isReversed) {
                        addAll(it.segment.points.reversed())
                    } else {
                        addAll(it.segment.points)
                    }
                }
        }

    companion object {
        /**
         * The photo is the trip's small category image, and the segments come from the trip's
         * trace.
         */
        fun from(tripDetail: TripDetail, navigation: Navigation) = MapRoute(
            name = tripDetail.name,
            photo = tripDetail.trip.getCategoryPhoto(ImageSize.SMALL),
            duration = tripDetail.trip.duration,
            length = tripDetail.trip.distance,
            segments = tripDetail.trace,
            pois = tripDetail.places,
            mapRouteDetailConnection = MapRouteDetailConnection.CannotStartDetail,
            navigation = navigation
        )
    }
}
