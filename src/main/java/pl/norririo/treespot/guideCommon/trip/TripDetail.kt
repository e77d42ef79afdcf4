/*
 * Holds everything a trip's detail screen shows, as built by a TripDetailRepository. name is read
 * through from the trip, so the two cannot differ.
 */
package pl.norririo.treespot.guideCommon.trip

import pl.norririo.library.photo_utils_library.Photo
import pl.norririo.treespot.guideCommon.multimedia.ItemMultimedia
import pl.norririo.treespot.guideCommon.place.Place
import pl.norririo.treespot.guideCommon.segment.SegmentWithAttribute
import pl.norririo.treespot.treespotCommon.baseItem.HtmlDescription
import pl.norririo.treespot.treespotCommon.gallery.PhotoWithDescription

/** A trip with its trace, gallery, places in order along it, and all its multimedia. */
data class TripDetail(
    val trip: Trip,
    val description: HtmlDescription,
    val trace: List<SegmentWithAttribute>,
    val photos: List<PhotoWithDescription>,
    val places: List<Place>,
    val multimedia: List<ItemMultimedia>,
    val isInFavourites: Boolean,
    val mainPicture: Photo?
) {
    /**
     * This is a getter, not a stored copy, so it always returns trip.name.
     */
    val name: String get() = trip.name
}
