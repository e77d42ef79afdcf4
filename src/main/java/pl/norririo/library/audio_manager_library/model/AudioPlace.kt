package pl.norririo.library.audio_manager_library.model

/**
 * A place of the active trip that the user has come to: the stored place's [id], the guide item
 * it stands for, and how far away the user was, in metres, when it was found.
 */
class AudioPlace(val id: Int, val itemId: Int, val name: String, private val distance: Float) {
    fun getDistance() = distance
}
