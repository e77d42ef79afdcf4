package pl.norririo.treespot.guideCommon.segment

import androidx.annotation.ColorInt
import pl.norririo.treespot.coretreespotbridge.map.MapSegment

/** A trace segment for the map: drawn in the map's colour, or in its own. */
sealed class StylableSegment : MapSegment {
    abstract val segment: SegmentWithAttribute
    override val id get() = segment.id
    override val points get() = segment.points

    data class Normal(override val segment: SegmentWithAttribute) : StylableSegment()

    data class Styled(override val segment: SegmentWithAttribute, @ColorInt val color: Int) : StylableSegment()
}
