/*
 * Converts between the picker's 0–100 percents and durations over the span maxValue minus
 * minValue, in minutes; getPercentForValue divides by the span and truncates, so 45 min of 120
 * gives 37.
 */
package pl.norririo.treespot.appGuideUi.tripDurationPicker

import kotlin.time.Duration
import kotlin.time.minutes
import pl.norririo.treespot.appGuideUi.tripDistancePicker.ProgressRangePicker

class DurationRangePickerAdapter(
    val rangePicker: ProgressRangePicker,
    minValue: Duration,
    maxValue: Duration
) {

    private val wholeSpectrum = maxValue - minValue

    fun getLeftValue(): Duration = (rangePicker.getCurrentPercentRange().leftValue * wholeSpectrum.inMinutes / 100.0).minutes
    fun getRightValue(): Duration =
        (rangePicker.getCurrentPercentRange().rightValue * wholeSpectrum.inMinutes / 100.0).minutes

    fun getPercentForValue(minute: Duration): Int =
        ((minute.inMinutes / wholeSpectrum.inMinutes) * 100).toInt()
}
