/*
 * A dated guide event with its address and position; hasPosition tells whether position holds a
 * real location.
 */
package pl.norririo.treespot.guideCommon.event

import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.treespot.coretreespotbridge.multimedia.ImageSize
import pl.norririo.treespot.guideCommon.item.BaseItem
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.multimedia.multimediaPhoto
import java.util.Date

/** [thumbId] is its first image. */
data class Event(
    override val id: ItemId,
    override val name: String,
    override val position: LatLngAlt,
    override val hasPosition: Boolean,
    val address: String,
    val startDate: Date,
    val endDate: Date,
    val thumbId: Int
) : BaseItem {
    /**
     * Unlike Article, there is no check for 0: a picture is always built from thumbId.
     */
    fun getThumbPhoto(size: ImageSize) = multimediaPhoto(thumbId, size)
}
