package pl.norririo.treespot.appGuide.poi

import com.google.android.gms.maps.model.LatLng
import library.admistad.pl.map_library.Clustering.ClusterItem
import pl.norririo.library.photo_utils_library.Photo
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.coretreespotbridge.extensions.toLatLng
import pl.norririo.treespot.coretreespotbridge.multimedia.ImageSize
import pl.norririo.treespot.guideCommon.event.Event
import pl.norririo.treespot.guideCommon.item.BaseItem
import pl.norririo.treespot.guideCommon.place.Place

/** A place or an event as a marker on the map. */
data class Poi(val item: BaseItem) : ClusterItem {
    override val position: LatLng get() = item.position.toLatLng()
}

/** The item's first picture; items other than places and events have none. */
fun BaseItem.getThumbPhoto(size: ImageSize): Photo = when (this) {
    is Place -> getThumbPhoto(size)
    is Event -> getThumbPhoto(size)
    else -> Photo.Resource(R.drawable.no_photo)
}
