/*
 * A gallery photo paired with the description that supplies its title.
 */
package pl.norririo.treespot.treespotCommon.gallery

import pl.norririo.library.photo_utils_library.Photo
import pl.norririo.treespot.coretreespotbridge.multimedia.PhotoDescription

data class PhotoWithDescription(val photo: Photo, val description: PhotoDescription)
