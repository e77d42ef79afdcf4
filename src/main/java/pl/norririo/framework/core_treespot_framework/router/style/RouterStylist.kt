package pl.norririo.framework.core_treespot_framework.router.style

object RouterStylist {
    /** Every segment in one colour, its line [scale] times the normal width. */
    class OneColorStyling(val color: Int, val scale: Float = 1f)
}
