/*
 * Binds a recorded trip to its row. It shows the name, the distance from the last cached device
 * location to the trip position, and a duration label only when the duration is positive. View
 * lookups are null-safe, so layouts without the duration or location views still bind.
 */
package pl.norririo.treespot.appGuide.recording.recordedTrips

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.github.coneys.coroutineLocation.provider.getLastCachedLocation
import com.github.coneys.coroutineLocation.state.LocationState

import java.util.Locale

import kotlin.time.seconds

import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.lists.recyclerView.normal.BaseViewHolder
import pl.norririo.library.units.duration.toStringSecond
import pl.norririo.library.units.language.Language
import pl.norririo.library.view_utils_library.hideView
import pl.norririo.library.view_utils_library.showView
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.appGuideUi.item.loadItemName
import pl.norririo.treespot.coretreespotbridge.extensions.toLatLngAlt

class RecordedTripViewHolder(itemView: View) : BaseViewHolder<RecordedTrip>(itemView) {

    @SuppressLint("SetTextI18n")
    override fun bind(
            position: Int,
            entity: RecordedTrip
    ): Unit = with(itemView) {
        // loadItemName is called with the holder as receiver, not itemView, which is this inside
        // the with block.
        this@RecordedTripViewHolder.loadItemName(entity, findViewById<TextView>(R.id.item_name))
        loadLocation(itemView, entity)

        // A zero or negative duration, such as a route whose start and end times are equal, hides
        // the label.
        if (entity.duration > 0.seconds) {
            findViewById<AppCompatTextView>(R.id.trip_duration)?.apply {
                showView()
            }
            findViewById<AppCompatTextView>(R.id.trip_duration)?.apply {
                // The duration text follows the device locale's language.
                text = entity.duration.toStringSecond(Language.convert(Locale.getDefault().language))
            }
        } else {
            findViewById<AppCompatTextView>(R.id.trip_duration)?.hideView()
        }
    }

    private fun loadLocation(view: View, entity: RecordedTrip) {
        return with(view) {
            // The whole location block is skipped when the layout has no distance text view.
            if (findViewById<TextView>(R.id.item_distance_text) != null) {
                // Only a LocationState.Success with a non-null location yields a position; any
                // other state hides the location info.
                val currentPosition: LatLngAlt? = (getLastCachedLocation() as? LocationState.Success)?.location?.toLatLngAlt()
                if (currentPosition != null) {
                    findViewById<View>(R.id.item_location_info)?.showView()
                    // Measured from the current position to the trip's stored position and
                    // formatted in kilometres and metres.
                    val distance = currentPosition.distanceToPoint(entity.position)
                    findViewById<TextView>(R.id.item_distance_text).text = distance.toStringKmMetres()
                } else {
                    findViewById<View>(R.id.item_location_info)?.hideView()
                }
            }
        }
    }
}
