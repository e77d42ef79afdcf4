package pl.norririo.treespot.guideCommon.trip

import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.photo_utils_library.Photo
import pl.norririo.library.units.distance.Distance
import pl.norririo.treespot.coretreespotbridge.multimedia.ImageSize
import pl.norririo.treespot.guideCommon.item.BaseItem
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.modifier.TripDifficulty
import pl.norririo.treespot.guideCommon.multimedia.multimediaPhoto
import kotlin.time.Duration

/**
 * A trip starting at [position]; [duration] is the usual time to walk or ride it, [maxDuration]
 * the longest. [categoryIconId] is the icon of its first category, -1 for none.
 */
data class Trip(
    override val id: ItemId,
    override val position: LatLngAlt,
    override val name: String,
    val categoryIconId: Int,
    val weight: Int,
    val distance: Distance,
    val duration: Duration,
    val maxDuration: Duration,
    val difficulty: TripDifficulty,
    val mainPicture: Photo? = null,
    val previewImages: List<Photo>? = null
) : BaseItem {
    fun getCategoryPhoto(size: ImageSize) = multimediaPhoto(categoryIconId, size)
}
