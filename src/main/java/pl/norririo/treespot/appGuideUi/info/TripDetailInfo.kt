/*
 * Inflates the trip detail layout into itself and fills its two text views with a trip's distance
 * and duration; bind may be called again, looking the views up each time.
 */
package pl.norririo.treespot.appGuideUi.info

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import pl.norririo.library.units.distance.Distance
import pl.norririo.library.units.duration.Duration
import pl.norririo.library.units.duration.toStringMinute
import pl.norririo.library.view_utils_library.layoutInflater
import pl.norririo.treespot.appGuideUi.R

class TripDetailInfo(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    init {
        // With attachToRoot set to true, the layout's views become children of this view, so
        // findViewById in bind can find them.
        layoutInflater.inflate(R.layout.view_trip_detail_info, this, true)
    }

    fun bind(duration: Duration, distance: Distance) {
        findViewById<AppCompatTextView>(R.id.trip_length).text = distance.toStringKmMetres()
        findViewById<AppCompatTextView>(R.id.trip_duration).text =
            duration.toStringMinute()
    }
}
