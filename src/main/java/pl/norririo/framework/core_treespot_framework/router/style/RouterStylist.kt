package pl.norririo.framework.core_treespot_framework.router.style

object RouterStylist {

    /** The colour of each trip's segments (by trip id), as LOAD_ROUTER_PARAM_COLORS gave them. */
    var paramColors: Map<Int, Int> = emptyMap()

    /** Every segment in one colour, its line [scale] times the normal width. */
    class OneColorStyling(val color: Int, val scale: Float = 1f)
}
