package pl.norririo.treespot.guideCommon.article

import pl.norririo.library.photo_utils_library.Photo
import pl.norririo.treespot.coretreespotbridge.multimedia.ImageSize
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.multimedia.multimediaPhoto
import pl.norririo.treespot.treespotCommon.baseItem.HtmlDescription
import pl.norririo.treespot.treespotCommon.baseItem.Named

/** A text of the guide, found by its [slug] (e.g. "app-info"); [thumbId] is 0 with no image. */
data class Article(
    val id: ItemId,
    override val name: String,
    val slug: String,
    val content: HtmlDescription,
    val thumbId: Int
) : Named {
    fun getThumbPhoto(size: ImageSize): Photo? = if (thumbId > 0) multimediaPhoto(thumbId, size) else null
}
