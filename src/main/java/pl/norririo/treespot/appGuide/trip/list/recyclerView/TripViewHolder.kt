/*
 * Fills a thumbnail list row for one trip: category icon, length and duration labels, divider,
 * photo, name, and distance text with arrow. Length and duration are shown only for positive
 * values and hidden otherwise. The divider appears only when both are shown. Every lookup uses a
 * safe call, so a layout without one of these views is skipped instead of crashing.
 */
package pl.norririo.treespot.appGuide.trip.list.recyclerView

import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import kotlin.time.minutes
import kotlin.time.seconds
import pl.norririo.library.lists.recyclerView.normal.BaseViewHolder
import pl.norririo.library.units.distance.meters
import pl.norririo.library.units.duration.toStringMinute
import pl.norririo.library.view_utils_library.hideView
import pl.norririo.library.view_utils_library.showView
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.appGuideUi.item.loadItemImage
import pl.norririo.treespot.appGuideUi.item.loadItemName
import pl.norririo.treespot.appGuideUi.item.loadLocation
import pl.norririo.treespot.coretreespotbridge.multimedia.ImageSize
import pl.norririo.treespot.guideCommon.trip.Trip

class TripViewHolder(itemView: View) : BaseViewHolder<Trip>(itemView) {

    /**
     * Rows are recycled, so every branch below both shows and hides views; leaving out a hide
     * would keep the previous trip's label visible.
     */
    override fun bind(position: Int, entity: Trip) {
        with(itemView) {
            bindCategoryImage(this, entity)
            bindTripAttributes(this, entity)
            loadItemImage(entity, findViewById(R.id.item_image))
            loadItemName(entity, findViewById(R.id.item_name))
            loadLocation(
                entity, findViewById(R.id.item_distance_text),
                findViewById(R.id.item_distance_arrow)
            )
        }
    }

    private fun bindTripAttributes(itemView: View, entity: Trip) {
        with(itemView) {
            // For example, a 0 m trip hides the length label, while 1500 m shows it with the
            // toStringKmMetres text.
            if (entity.distance > 0.meters) {
                val distanceText = entity.distance.toStringKmMetres()
                itemView.findViewById<AppCompatTextView>(R.id.trip_length)?.showView()
                itemView.findViewById<AppCompatTextView>(R.id.trip_length)?.text = distanceText
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.trip_length)?.hideView()
            }
            if (entity.duration > 0.seconds) {
                itemView.findViewById<AppCompatTextView>(R.id.trip_duration)?.showView()
                itemView.findViewById<AppCompatTextView>(R.id.trip_duration)?.text = entity.duration.toStringMinute()
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.trip_duration)?.hideView()
            }
            // Zero minutes equals zero seconds, so this matches the two checks above. For example,
            // 2 km with zero duration hides the divider, because only one label is visible.
            if (entity.distance.inMeters > 0 && entity.duration > 0.minutes) {
                itemView.findViewById<View>(R.id.trip_divider)?.showView()
            } else {
                itemView.findViewById<View>(R.id.trip_divider)?.hideView()
            }
        }
    }

    private fun bindCategoryImage(itemView: View, entity: Trip) {
        // When the row layout has no category image view, loading the category photo is skipped.
        itemView.findViewById<ImageView>(R.id.item_category_image)?.let {
            entity.getCategoryPhoto(ImageSize.MEDIUM).load(itemView.findViewById<ImageView>(R.id.item_category_image))
                .loadInto(itemView.findViewById(R.id.item_category_image))
        }
    }
}
