/*
 * Converts between the picker's 0–100 percents and distances over the span maxValue minus
 * minValue, in kilometres: a handle's percent is scaled by the span, and getPercentForValue
 * divides a distance by it and truncates.
 */
package pl.norririo.treespot.appGuideUi.tripDistancePicker

import pl.norririo.library.units.distance.Distance
import pl.norririo.library.units.distance.kilometers

class RangePickerAdapter(
    val rangePicker: ProgressRangePicker,
    minValue: Distance,
    maxValue: Distance
) {

    private val wholeSpectrum = maxValue - minValue

    /**
     * With a 40 km span and the left handle at 25: 25 × 40 / 100 = 10 km.
     */
    fun getLeftValue(): Distance = (rangePicker.getCurrentPercentRange().leftValue * wholeSpectrum.inKilometers / 100.0).kilometers
    fun getRightValue(): Distance =
        (rangePicker.getCurrentPercentRange().rightValue * wholeSpectrum.inKilometers / 100.0).kilometers

    fun getPercentForValue(kilometer: Distance): Int =
        ((kilometer.inKilometers / wholeSpectrum.inKilometers) * 100).toInt()
}
