package pl.norririo.library.audio_manager_library.model

/**
 * Where an audio place's sound is: URL streams it from the place's uri.
 */
enum class AudioType {
    URL
}
