/*
 * The multimedia kinds that the download tasks select files by.
 */
package pl.norririo.framework.core_database.types

enum class MultimediaType {
    IMAGE, SOUND
}
