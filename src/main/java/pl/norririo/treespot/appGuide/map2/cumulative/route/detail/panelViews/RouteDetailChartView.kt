/*
 * Draws an elevation profile of a MapRoute as a filled line chart, with cumulative distance along
 * the route on x and altitude on y. The init block inflates the layout and applies fixed chart
 * styling once. Each render call rebuilds the data set from the route's chart points, sets the
 * axis ranges from that data and redraws.
 */
package pl.norririo.treespot.appGuide.map2.cumulative.route.detail.panelViews

import android.content.Context
import android.graphics.Color
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import pl.norririo.library.units.distance.meters
import pl.norririo.library.view_utils_library.dip
import pl.norririo.library.view_utils_library.getAttrColorRes
import pl.norririo.library.view_utils_library.layoutInflater
import pl.norririo.library.view_utils_library.setAlphaOnColor
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.appGuide.map2.cumulative.route.MapRoute
import pl.norririo.treespot.coretreespotbridge.map.MapPoint

class RouteDetailChartView(
    context: Context
) : ConstraintLayout(context, null), RouteDetailView {

    /**
     * Looks the chart up by id on every access instead of caching it.
     */
    private val chart: LineChart get() = findViewById(R.id.route_detail_chart)

    init {
        layoutInflater.inflate(R.layout.route_detail_chart_view, this, true)
        clipChildren = false
        clipToPadding = false
        setupChart(findViewById<LineChart>(R.id.route_detail_chart))
        setPadding(dip(6), dip(6), dip(6), dip(6))
    }

    private fun setupChart(chart: LineChart) {
        chart.legend.isEnabled = false
        chart.description.isEnabled = false
        chart.setPinchZoom(false)
        chart.setScaleXEnabled(false)
        chart.setScaleYEnabled(false)
        chart.setBorderWidth(0f)
        chart.setDrawBorders(false)

        chart.xAxis?.apply {
            isEnabled = true
            axisLineColor = Color.TRANSPARENT
            // Forces exactly one x label.
            setLabelCount(1, true)
            setDrawAxisLine(false)
            setDrawGridLines(false)
            // Hides the label at distance 0; other values are shown as distance text via meters.
            valueFormatter = IAxisValueFormatter { value, axis ->
                if (value == 0f) ""
                else
                    value.meters.toStringKmMetres()
            }
        }
    }

    override fun render(mapRoute: MapRoute) {
        val chartPoints = mapRoute.pointsForChart
        // Sets the no-data text for empty input, then still builds and assigns a data set from the
        // empty list.
        if (chartPoints.isEmpty()) chart.setNoDataText("No data")
        val set = createSet(mapToEntries(chartPoints))
        val data = LineData(set)
        chart.data = data
        setupAxis(data)
        chart.invalidate()
    }

    private fun setupAxis(data: LineData) {
        chart.xAxis.apply {
            position = XAxis.XAxisPosition.BOTTOM
        }
        chart.axisRight.isEnabled = false
        chart.axisLeft.apply {
            // Guarantees a y span of at least 100 m. With yMin 200 and yMax 250, the difference is
            // 50, so the axis runs 200 to 300. With yMax 450, it runs 200 to 450.
            val difference = data.yMax - data.yMin
            axisMinimum = data.yMin
            axisMaximum = if (difference > 100f) data.yMax else data.yMin + 100f
            // Forces two labels, at the bottom and top of the range.
            setLabelCount(2, true)
            valueFormatter = IAxisValueFormatter { value, axis -> "${value.toInt()} m" }
        }
    }

    private fun createSet(entries: List<Entry>): LineDataSet {
        // The line colour comes from the theme's colorPrimary attribute; the fill uses the same
        // colour with alpha 200.
        val color = ContextCompat.getColor(context, context.getAttrColorRes(R.attr.colorPrimary))
        return LineDataSet(entries, "TEST").apply {
            fillColor = color.setAlphaOnColor(200)
            setDrawCircles(false)
            setDrawCircleHole(false)
            disableDashedLine()
            disableDashedHighlightLine()
            this.color = color
            fillAlpha = 255
            setDrawFilled(true)
            setDrawValues(false)
            // Draws a horizontally smoothed curve through the points instead of straight segments.
            mode = LineDataSet.Mode.HORIZONTAL_BEZIER
            setDrawHorizontalHighlightIndicator(false)
        }
    }

    // X is the cumulative distance along the route, Y the altitude
    private fun mapToEntries(points: List<MapPoint>): List<Entry> {
        // Example: kept points A, B and C, with B 100 m from A and C 50 m from B, give x values 0,
        // 100 and 150.
        var distance = 0.meters
        val pointsWithElevation = removePointsWithoutElevation(points)
        return pointsWithElevation.mapIndexed { index, point ->
            if (index == 0) {
                Entry(0f, point.altitude.toFloat(), point)
            } else {
                // Distance is measured between consecutive kept points, so any dropped point
                // between them is skipped over.
                distance += pointsWithElevation[index - 1].distanceToPoint(point)
                Entry(distance.inMeters.toFloat(), point.altitude.toFloat(), point)
            }
        }

    }

    /**
     * Keeps only points whose elevation is not exactly 0.0; the y value of each entry is read from
     * altitude.
     */
    private fun removePointsWithoutElevation(points: List<MapPoint>) =
        points.filter { it.elevation != 0.0 }

}
