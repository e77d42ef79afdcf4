/*
 * The title and text shown with a gallery photo.
 */
package pl.norririo.treespot.coretreespotbridge.multimedia

data class PhotoDescription(val title: String, val description: String)
