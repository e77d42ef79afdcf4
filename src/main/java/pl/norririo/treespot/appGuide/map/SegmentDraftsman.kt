/*
 * Keeps the polylines it last drew and removes them on every draw before adding the new ones.
 * Styled segments keep their own colour at scale 1. Other segments take one colour and scale from
 * the styling. Clearing is a draw of nothing.
 */
package pl.norririo.treespot.appGuide.map

import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import library.admistad.pl.map_library.ControlledMapView.ControlledMapView
import pl.norririo.framework.core_treespot_framework.router.style.RouterStylist
import pl.norririo.treespot.coretreespotbridge.extensions.toLatLng
import pl.norririo.treespot.coretreespotbridge.map.MapSegment
import pl.norririo.treespot.guideCommon.segment.StylableSegment

/** Draws segments as lines on the map; each draw replaces the lines of the one before. */
class SegmentDraftsman(private val mapView: ControlledMapView) {

    /**
     * Remembered only so the next draw can remove them.
     */
    private var lines = listOf<Polyline>()

    fun draw(segments: List<StylableSegment.Styled>) = draw(segments.map { it to it.color }, 1f)

    fun draw(segments: List<StylableSegment>, styling: RouterStylist.OneColorStyling) =
        draw(segments.map { it to styling.color }, styling.scale)

    fun clear() = draw(emptyList(), 1f)

    /**
     * Removal and adding happen in one map callback, so old and new lines are swapped together.
     */
    private fun draw(segments: List<Pair<MapSegment, Int>>, scale: Float) = mapView.runOnMap { map ->
        lines.forEach { it.remove() }
        // The width is LINE_WIDTH dp in pixels times the scale. For example, density 2 and scale
        // 1.5 give 4 × 2 × 1.5 = 12 px.
        lines = segments.map { (segment, color) ->
            map.addPolyline(
                PolylineOptions().addAll(segment.points.map { it.toLatLng() }).color(color)
                    .width(LINE_WIDTH * mapView.resources.displayMetrics.density * scale)
            )
        }
    }

    private companion object {
        const val LINE_WIDTH = 4f
    }
}
