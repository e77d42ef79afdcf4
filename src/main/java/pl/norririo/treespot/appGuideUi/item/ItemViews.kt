/*
 * Helpers for list rows. They load a place's or trip's photo with no_photo as both placeholder and
 * error image, set a name, and show the distance from the user's last cached position. Nothing
 * here asks for a new location; every distance uses the cache.
 */
package pl.norririo.treespot.appGuideUi.item

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.github.coneys.coroutineLocation.provider.getLastCachedLocation
import com.github.coneys.coroutineLocation.state.LocationState
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.lists.recyclerView.normal.BaseViewHolder
import pl.norririo.library.photo_utils_library.Photo
import pl.norririo.library.view_utils_library.hideView
import pl.norririo.library.view_utils_library.showView
import pl.norririo.treespot.appGuideUi.R
import pl.norririo.treespot.coretreespotbridge.extensions.toLatLngAlt
import pl.norririo.treespot.coretreespotbridge.multimedia.ImageSize
import pl.norririo.treespot.guideCommon.place.Place
import pl.norririo.treespot.guideCommon.trip.Trip
import pl.norririo.treespot.treespotCommon.baseItem.Named
import pl.norririo.treespot.treespotCommon.baseItem.Positionable

/** The rows of the guide's lists. */
fun BaseViewHolder<*>.loadItemImage(entity: Place, imageView: ImageView) =
    loadPhoto(entity.getThumbPhoto(ImageSize.MEDIUM), imageView)

/**
 * A trip's main picture is used if it has one; otherwise its category photo at medium size.
 */
fun BaseViewHolder<*>.loadItemImage(entity: Trip, imageView: ImageView) =
    loadPhoto(entity.mainPicture ?: entity.getCategoryPhoto(ImageSize.MEDIUM), imageView)

/**
 * The same no_photo drawable shows while loading and when loading fails.
 */
private fun loadPhoto(photo: Photo, imageView: ImageView) =
    photo.load(imageView).addPlaceholder(R.drawable.no_photo).errorRes(R.drawable.no_photo).loadInto(imageView)

fun BaseViewHolder<*>.loadItemName(entity: Named, textView: TextView) {
    textView.text = entity.name
}

/** The user's last known position, without asking for a new one. */
fun cachedUserPosition(): LatLngAlt? = (getLastCachedLocation() as? LocationState.Success)?.location?.toLatLngAlt()

/** The distance from the last known position of the user, hidden with [info] when there is none. */
fun BaseViewHolder<*>.loadLocation(entity: Positionable, distanceText: TextView, info: View) {
    val user = cachedUserPosition()
    if (user != null && entity.hasPosition) {
        // The position is read once per bind, so the row keeps that distance until it is bound
        // again.
        distanceText.text = user.distanceToPoint(entity.position).toStringKmMetres()
        showView(distanceText, info)
    } else {
        // Both views hide when there is no cached position or when the item has no position.
        distanceText.hideView()
        info.hideView()
    }
}
