/*
 * The sizes a multimedia picture can be asked for in.
 */
package pl.norririo.treespot.coretreespotbridge.multimedia

enum class ImageSize {
    SMALL, MEDIUM, LARGE
}
