/*
 * Fills one place row in a list from a Place: category image, address, main image, name and
 * distance from the user's last cached position. The bind method runs the helpers in order. Each
 * helper, except the shared image and name loaders, first checks whether its view exists in the
 * row layout and does nothing when it is absent. No new location fix is requested, so distance
 * appears only if a position is already cached.
 */
package pl.norririo.treespot.appGuide.place.list.recyclerView

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.github.coneys.coroutineLocation.provider.getLastCachedLocation
import com.github.coneys.coroutineLocation.state.LocationState
import pl.norririo.library.lists.recyclerView.normal.BaseViewHolder
import pl.norririo.library.view_utils_library.hideView
import pl.norririo.library.view_utils_library.showView
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.appGuideUi.item.loadItemImage
import pl.norririo.treespot.appGuideUi.item.loadItemName
import pl.norririo.treespot.coretreespotbridge.extensions.toLatLngAlt
import pl.norririo.treespot.coretreespotbridge.multimedia.ImageSize
import pl.norririo.treespot.guideCommon.place.Place

class PlaceViewHolder(itemView: View) :
    BaseViewHolder<Place>(itemView) {

    override fun bind(position: Int, entity: Place) {
        itemView.loadCategoryImage(entity)
        itemView.loadAddress(entity.address)
        loadItemImage(entity, itemView.findViewById<ImageView>(R.id.item_image))
        loadItemName(entity, itemView.findViewById<TextView>(R.id.item_name))
        itemView.loadLocation(entity)
    }

    /**
     * Shows distance only when the cached location state is Success and the place has a position;
     * in every other case the whole location info group is hidden, so a recycled row cannot keep
     * another place's distance.
     */
    private fun View.loadLocation(entity: Place) {
        if (findViewById<TextView>(R.id.item_distance_text) != null) {
            val location = (getLastCachedLocation() as? LocationState.Success)
                ?.location?.toLatLngAlt()
            if (location != null && entity.hasPosition) {
                findViewById<View>(R.id.item_location_info)?.showView()
                val distance = location.distanceToPoint(entity.position)
                findViewById<TextView>(R.id.item_distance_text).text = distance.toStringKmMetres()
            } else {
                findViewById<View>(R.id.item_location_info)?.hideView()
            }
        }
    }

    /**
     * The text is set before the visibility check, so a recycled row never keeps the previous
     * address; an empty address hides the view instead of leaving a blank line.
     */
    private fun View.loadAddress(address: String) {
        if (findViewById<TextView>(R.id.item_address) != null) {
            findViewById<TextView>(R.id.item_address).text = address
            if (address.isEmpty()) {
                findViewById<TextView>(R.id.item_address).hideView()
            } else {
                findViewById<TextView>(R.id.item_address).showView()
            }
        }
    }

    /**
     * Loads the medium-size category photo into the row's category image view, only when the
     * layout has that view.
     */
    private fun View.loadCategoryImage(entity: Place) {
        if (findViewById<ImageView>(R.id.item_category_image) != null) {
            entity.getCategoryPhoto(ImageSize.MEDIUM)
                .load(findViewById<ImageView>(R.id.item_category_image))
                .loadInto(findViewById<ImageView>(R.id.item_category_image))
        }
    }
}
