package pl.norririo.library.audio_manager_library.model

/**
 * A place of an audio trip as it is stored: its sound, its number on the trip, where it is (the
 * guide starts it within [placeLocationRadius] metres) and the id of the Bluetooth LE beacon that
 * stands there, if one does.
 */
data class AudioguidePlace(
    val type: AudioType,
    val uri: String,
    val name: String,
    val itemId: Int,
    val audioPlaceNumber: Int,
    val placeLatitude: Double,
    val placeLongitude: Double,
    val description: String,
    val placeLocationRadius: Float,
    val beaconId: String? = null
)
