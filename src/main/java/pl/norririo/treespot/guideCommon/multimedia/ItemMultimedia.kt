/*
 * Maps multimedia rows to item images and sounds, and builds gallery photos from the images. from
 * picks the subclass by the row's type, and filterNoRole keeps the entries without a role.
 */
package pl.norririo.treespot.guideCommon.multimedia

import pl.norririo.framework.core_database.types.MultimediaType
import pl.norririo.framework.core_treespot_framework.entities.Multimedia
import pl.norririo.treespot.coretreespotbridge.multimedia.ImageSize
import pl.norririo.treespot.coretreespotbridge.multimedia.PhotoDescription
import pl.norririo.treespot.treespotCommon.gallery.PhotoWithDescription

/** A multimedia of an item; the role is empty for the gallery's images. */
sealed class ItemMultimedia {
    abstract val id: Int
    abstract val role: String

    sealed class ScaledPhoto : ItemMultimedia() {
        data class Image(override val id: Int, override val role: String, val title: String) : ScaledPhoto() {
            /**
             * The title becomes the photo's title, and the description is left empty.
             */
            fun getWithDescription(size: ImageSize) =
                PhotoWithDescription(multimediaPhoto(id, size), PhotoDescription(title, ""))
        }
    }

    data class Sound(override val id: Int, override val role: String, val title: String) : ItemMultimedia()

    companion object {
        /**
         * Picks Image or Sound by type, copying id, role and title unchanged.
         */
        fun from(multimedia: Multimedia) = when (multimedia.type) {
            MultimediaType.IMAGE -> ScaledPhoto.Image(multimedia.id, multimedia.role, multimedia.title)
            MultimediaType.SOUND -> Sound(multimedia.id, multimedia.role, multimedia.title)
        }
    }
}

/**
 * Keeps the entries with an empty role, the ones meant for the gallery.
 */
fun List<ItemMultimedia>.filterNoRole() = filter { it.role.isEmpty() }
