package pl.norririo.treespot.guideCommon.segment.attribute

/** How a segment lies on its route: the [sequence] it is walked in, and in which direction. */
data class SegmentAttribute(
    val id: Int,
    val sequence: Int,
    val isReversed: Boolean,
    val inMainPathOrRoute: Boolean
) {
    companion object {
        /** A segment on the main path, walked forwards, first. */
        fun createEmpty(id: Int) = SegmentAttribute(id, 0, isReversed = false, inMainPathOrRoute = true)
    }
}
