/*
 * Binds a ProgressRangePicker and a label to a trip-distance range running from zero to the
 * representation's longest trip distance. Construction first registers a listener that rewrites
 * the label from both handles, then places the handles at the picked range converted to percents.
 * isDefault and getItemModifier read the current handles back through RangePickerAdapter, so both
 * report whatever range the picker holds when they are called.
 */
package pl.norririo.treespot.appGuideUi.tripDistancePicker

import android.widget.TextView
import pl.norririo.library.units.distance.Distance
import pl.norririo.library.units.distance.kilometers
import pl.norririo.treespot.guideCommon.modifier.ItemModifier
import pl.norririo.treespot.guideCommon.modifier.viewRepresentation.ModifierViewRepresentation

class TripDistancePickerWidget(
    private val progressPicker: ProgressRangePicker,
    private val progressText: TextView,
    private val distanceRepresentation: ModifierViewRepresentation.TripDistance,

) {

    private val longestTripDistanceInKm: Distance = distanceRepresentation.longestTripDistance

    private val rangePickerAdapter = RangePickerAdapter(progressPicker, 0.0.kilometers, longestTripDistanceInKm)

    /**
     * True only when the left handle reads 0 m and the right one matches the longest distance,
     * both truncated to whole metres, so tiny rounding below a metre is ignored.
     */
    val isDefault: Boolean
        get() = rangePickerAdapter.getLeftValue().inMeters.toInt() == 0 &&
                rangePickerAdapter.getRightValue().inMeters.toInt() == longestTripDistanceInKm.inMeters.toInt()

    init {
        progressPicker.setRangePercentListener { rangePercent ->
            val leftDistance = rangePickerAdapter.getLeftValue()
            val rightDistance = rangePickerAdapter.getRightValue()
            progressText.text = leftDistance.toStringKmMetres() + " - " + rightDistance.toStringKmMetres()
        }
        val pickedFrom = distanceRepresentation.pickedFrom
        val pickedTo = distanceRepresentation.pickedTo
        // Percents are truncated, so a pickedTo of 7.95 km out of 10 km lands at 79 and reads back
        // as 7.9 km.
        progressPicker.setRange(rangePickerAdapter.getPercentForValue(pickedFrom), rangePickerAdapter.getPercentForValue(pickedTo))
    }

    fun getItemModifier(): ItemModifier = ItemModifier.Distance(
        from = rangePickerAdapter.getLeftValue(),
        to = rangePickerAdapter.getRightValue()
    )
}
