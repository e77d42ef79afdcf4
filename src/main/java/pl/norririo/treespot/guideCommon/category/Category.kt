package pl.norririo.treespot.guideCommon.category

import pl.norririo.treespot.coretreespotbridge.multimedia.ImageSize
import pl.norririo.treespot.guideCommon.multimedia.multimediaPhoto
import java.io.Serializable

sealed class Category : Serializable {
    abstract val id: Int
    abstract val name: String

    /** A category that items are put in; [iconId] is its icon's multimedia. */
    data class Child(override val id: Int, override val name: String, val iconId: Int) : Category() {
        fun getIconPhoto(size: ImageSize) = multimediaPhoto(iconId, size)
    }

    /** A group of categories. */
    data class Parent(override val id: Int, override val name: String, val children: List<Child>) : Category()
}
