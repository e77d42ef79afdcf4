package pl.norririo.framework.treespot_audioguide_framework.service

import pl.norririo.library.audio_manager_library.model.AudioPlace

sealed class AudioGuideStreamingViewEffect {
    /** A place reached while another plays: its distance in metres and its name. */
    class PlaceFound(val distance: Float, val name: String) : AudioGuideStreamingViewEffect()

    /** A new place reached while nothing plays. */
    class PlaceActive(val audioPlace: AudioPlace) : AudioGuideStreamingViewEffect()
}
