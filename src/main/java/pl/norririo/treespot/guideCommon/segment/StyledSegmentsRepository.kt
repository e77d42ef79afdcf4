/*
 * Turns stored trace points into map segments. getTrace reads one trip's points, groups them by
 * segment number and wraps each group with a default attribute. getSegments runs getTrace for
 * every trip the modifiers leave and marks each segment Normal.
 */
package pl.norririo.treespot.guideCommon.segment

import kotlinx.coroutines.withContext
import pl.norririo.coroutinedispatchers.DispatcherProvider
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_database.double
import pl.norririo.framework.treespot_database.int
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql
import pl.norririo.treespot.coretreespotbridge.router.point.RoutePoint
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.modifier.ItemModifier
import pl.norririo.treespot.guideCommon.segment.attribute.SegmentAttribute
import pl.norririo.treespot.guideCommon.trip.repository.TripRepository

/** The trips' traces as LOAD_GPX_FILES stored them. */
class StyledSegmentsRepository(private val tripRepository: TripRepository) {

    /** A trip's segments in order; empty until its GPX file is downloaded. */
    suspend fun getTrace(tripId: ItemId): List<SegmentWithAttribute> = withContext(DispatcherProvider.IO) {
        // Rows arrive sorted by segment and then by position. groupBy keeps the order in which
        // keys are first seen and keeps row order within each group, so segments and their points
        // stay in stored order.
        TreespotDatabaseManager.query(
            RawSql("SELECT * FROM trace_point WHERE trip_id = ? ORDER BY segment, position", listOf(tripId.rawValue))
        ) { it.int("segment") to RoutePoint(it.double("latitude"), it.double("longitude"), it.double("altitude")) }
            .groupBy({ it.first }, { it.second })
            .map { (segment, points) ->
                val id = tripId.rawValue * 1000 + segment
                // The id is the trip id times 1000 plus the segment number; for example, trip 42
                // with segment 3 gives 42003. The attribute gets the same id, and the trip id also
                // serves as segmentId. Ids stay distinct only while segment numbers stay below
                // 1000.
                SegmentWithAttribute(
                    GpxSegment(id, segment, tripId.rawValue.toLong(), points),
                    SegmentAttribute(id, segment, isReversed = false, inMainPathOrRoute = true)
                )
            }
    }

    /** The traces of the trips that the modifiers leave, for the map. */
    suspend fun getSegments(modifiers: List<ItemModifier>): List<StylableSegment> =
        tripRepository.getTrips(modifiers).flatMap { trip -> getTrace(trip.id).map { StylableSegment.Normal(it) } }
}
