/*
 * Binds a ProgressRangePicker and a label to a trip-duration range running from zero minutes to
 * the representation's longest trip duration. Construction first registers a listener that
 * rewrites the label from both handles in minute format, then places the handles at the picked
 * range converted to percents. isDefault and getItemModifier read the current handles back through
 * DurationRangePickerAdapter, so both reflect the picker's state at call time, not the values
 * passed in.
 */
package pl.norririo.treespot.appGuideUi.tripDurationPicker

import android.widget.TextView
import kotlin.time.Duration
import kotlin.time.minutes
import pl.norririo.library.units.duration.toStringMinute
import pl.norririo.treespot.appGuideUi.tripDistancePicker.ProgressRangePicker
import pl.norririo.treespot.guideCommon.modifier.ItemModifier
import pl.norririo.treespot.guideCommon.modifier.viewRepresentation.ModifierViewRepresentation

class TripDurationPickerWidget(
    private val progressPicker: ProgressRangePicker,
    private val progressText: TextView,
    private val durationRepresentation: ModifierViewRepresentation.TripDuration,

    ) {

    private val longestTripDurationInMin: Duration = durationRepresentation.longestTripDuration

    private val rangePickerAdapter = DurationRangePickerAdapter(progressPicker, 0.minutes, longestTripDurationInMin)

    /**
     * True only when the left handle reads 0 s and the right one matches the longest duration,
     * both truncated to whole seconds, so sub-second drift from the percent arithmetic is ignored.
     */
    val isDefault: Boolean
        get() = rangePickerAdapter.getLeftValue().inSeconds.toInt() == 0 &&
                rangePickerAdapter.getRightValue().inSeconds.toInt() == longestTripDurationInMin.inSeconds.toInt()

    init {
        progressPicker.setRangePercentListener { rangePercent ->
            val leftDuration = rangePickerAdapter.getLeftValue()
            val rightDuration = rangePickerAdapter.getRightValue()
            progressText.text = leftDuration.toStringMinute() + " - " + rightDuration.toStringMinute()
        }
        val pickedFrom = durationRepresentation.pickedFrom
        val pickedTo = durationRepresentation.pickedTo
        // Percents are truncated, so a pickedTo of 50 min out of 120 lands at 41 and reads back as
        // 49.2 min.
        progressPicker.setRange(rangePickerAdapter.getPercentForValue(pickedFrom), rangePickerAdapter.getPercentForValue(pickedTo))
    }

    fun getItemModifier(): ItemModifier = ItemModifier.Duration(
        from = rangePickerAdapter.getLeftValue(),
        to = rangePickerAdapter.getRightValue()
    )
}
