/*
 * Turns a route stored by RouteRecorder into a TripDetail. It finds the route by id and sums the
 * straight-line distances between consecutive points. It then wraps all points in one GPX segment
 * with an empty attribute. Every other detail list is left empty.
 */
package pl.norririo.treespot.appGuide.recording.detail

import kotlinx.coroutines.withContext

import pl.norririo.coroutinedispatchers.DispatcherProvider
import pl.norririo.library.latLngAlt.BaseLatLngAlt
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql
import pl.norririo.library.units.distance.Distance
import pl.norririo.library.units.distance.meters
import pl.norririo.treespot.coretreespotbridge.router.point.RoutePoint
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.modifier.TripDifficulty
import pl.norririo.treespot.guideCommon.segment.GpxSegment
import pl.norririo.treespot.guideCommon.segment.SegmentWithAttribute
import pl.norririo.treespot.guideCommon.segment.attribute.SegmentAttribute
import pl.norririo.treespot.guideCommon.trip.Trip
import pl.norririo.treespot.guideCommon.trip.TripDetail
import pl.norririo.treespot.guideCommon.trip.repository.TripDetailRepository
import pl.norririo.treespot.treespotCommon.attributes.interferer.PrimitivesModifier
import pl.norririo.treespot.treespotCommon.baseItem.HtmlDescription

import library.amistad.pl.recorder.RouteRecorder

import kotlin.time.milliseconds

/**
 * Holds no state: every call reads the full route list again.
 */
class RecordedTripRepository : TripDetailRepository {

    /**
     * Builds the detail of a locally recorded trip directly from the route recorder.
     */
    override suspend fun getTripDetail(id: ItemId, placesSql: RawSql, placesRequestInterferer: (PrimitivesModifier) -> Unit): TripDetail {
        // blockingGet blocks the calling thread, so the whole lookup runs on the IO dispatcher
        // instead of the caller's.
        return withContext(DispatcherProvider.IO) {

            val allRoutes = RouteRecorder.repository.getRoutes().blockingGet()
            // The route's id is converted to Int before comparison. If no route matches,
            // NullPointerException reaches the caller.
            val route = allRoutes.firstOrNull { it.id.toInt() == id.rawValue } ?: throw NullPointerException()
            // Start and end times are treated as milliseconds; for example 90000 ms gives a
            // duration of 1.5 minutes.
            val duration = (route.endTime - route.startTime).milliseconds

            // Holds the previous point. It is null only for the first iteration, so the first
            // point adds no distance.
            var lastAlt: BaseLatLngAlt? = null
            var distance: Distance = 0.meters
            route.points.forEach {
                // Altitude is not passed here, so the sum covers latitude and longitude only. For
                // points A, B, C the total is d(A,B) + d(B,C); an empty route keeps 0 meters.
                val alt = BaseLatLngAlt(it.latitude, it.longitude)
                lastAlt?.run {
                    distance += this.distanceToPoint(alt)
                }
                lastAlt = alt
            }

            // The first point becomes the trip position, and route.points.first() throws
            // NoSuchElementException for a route with no points. The same duration fills both
            // duration arguments.
            val trip = Trip(
                ItemId(route.id.toInt()),
                BaseLatLngAlt(route.points.first().latitude, route.points.first().longitude),
                route.name,
                -1,
                -1,
                distance,
                duration,
                duration,
                TripDifficulty.UNDEFINED,
                mainPicture = null,
                previewImages = null
            )
            // The result holds exactly one segment; the three remaining lists are empty.
            TripDetail(
                trip,
                HtmlDescription(route.description),
                listOf(
                    GpxSegment(
                        id = 0, order = 0, segmentId = route.id,
                        points = route.points.map { RoutePoint(it.latitude, it.longitude, it.altitude, 0, 0) }
                    ).run {
                        // The segment carries an attribute built by
                        // SegmentAttribute.createEmpty(0).
                        SegmentWithAttribute(this, SegmentAttribute.createEmpty(0))
                    }
                ),
                emptyList(),
                emptyList(),
                emptyList(),
                false,
                null
            )
        }
    }
}
