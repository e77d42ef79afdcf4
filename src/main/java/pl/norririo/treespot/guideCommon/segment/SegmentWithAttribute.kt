/*
 * Pairs a trace segment with how it lies on its route, and exposes the segment's id and points to
 * the map.
 */
package pl.norririo.treespot.guideCommon.segment

import pl.norririo.treespot.coretreespotbridge.map.MapSegment
import pl.norririo.treespot.guideCommon.segment.attribute.SegmentAttribute

data class SegmentWithAttribute(val segment: GpxSegment, val attribute: SegmentAttribute) : MapSegment {
    override val id get() = segment.id
    override val points get() = segment.points
}
