/*
 * Fills one row of the event list from an Event: image, address, start date and name. The date and
 * address views are changed only when the row layout contains them, so a layout without them still
 * binds.
 */
package pl.norririo.treespot.appGuide.event.list.recyclerView

import android.view.View
import android.widget.TextView
import java.text.SimpleDateFormat
import java.util.Date
import pl.norririo.library.android_utils_library.toDefaultString
import pl.norririo.library.lists.recyclerView.normal.BaseViewHolder
import pl.norririo.library.view_utils_library.hideView
import pl.norririo.library.view_utils_library.showView
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.applicationCoreUi.roundedImage.RoundedRectangleImage
import pl.norririo.treespot.coretreespotbridge.multimedia.ImageSize
import pl.norririo.treespot.guideCommon.event.Event

internal class EventViewHolder(itemView: View) : BaseViewHolder<Event>(itemView) {
    override fun bind(position: Int, entity: Event) {
        loadPlaceImage(itemView, entity)
        loadAddress(itemView, entity.address)
        loadStartDate(entity.startDate)
        itemView.findViewById<TextView>(R.id.item_name).text = entity.name

    }

    private fun loadStartDate(startDate: Date) {
        with(itemView.findViewById<TextView>(R.id.event_date_top)) {
            if (this != null) {
                // The pattern gives a two-digit day, an abbreviated month name in the default
                // locale and a four-digit year.
                this.text = startDate.toDefaultString(SimpleDateFormat("dd MMM yyyy"))
            }

        }
    }

    private fun loadAddress(
        itemView: View,
        address: String
    ) {
        with(itemView.findViewById<TextView>(R.id.item_address)) {
            if (this != null) {
                text = address
                // The show branch matters because a recycled row may still be hidden from an
                // earlier event with no address.
                if (address.isEmpty()) hideView() else showView()
            }
        }
    }

    private fun loadPlaceImage(
        itemView: View,
        entity: Event
    ) {
        // The large thumbnail is used, with no_photo shown both while loading and when loading
        // fails.
        entity.getThumbPhoto(ImageSize.LARGE).load(itemView.findViewById<RoundedRectangleImage>(R.id.item_image))
            .addPlaceholder(R.drawable.no_photo).errorRes(R.drawable.no_photo).loadInto(itemView.findViewById(R.id.item_image))
    }
}
