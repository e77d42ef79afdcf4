package pl.norririo.library.audio_manager_library.service

/**
 * How the guide picks the next place: WITHOUT_ORDER takes any place of the trip that the user
 * comes to.
 */
enum class AudioguideMode {
    WITHOUT_ORDER
}
