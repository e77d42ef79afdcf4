package pl.norririo.treespot.guideCommon.event

import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.treespot.coretreespotbridge.multimedia.ImageSize
import pl.norririo.treespot.guideCommon.item.BaseItem
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.multimedia.multimediaPhoto
import java.util.Date

/** [categoryIconId] is the icon of its first category, [thumbId] its first image. */
data class Event(
    override val id: ItemId,
    override val name: String,
    override val position: LatLngAlt,
    override val hasPosition: Boolean,
    val address: String,
    val startDate: Date,
    val endDate: Date,
    val categoryIconId: Int,
    val thumbId: Int
) : BaseItem {
    fun getThumbPhoto(size: ImageSize) = multimediaPhoto(thumbId, size)

    fun getCategoryPhoto(size: ImageSize) = multimediaPhoto(categoryIconId, size)
}
