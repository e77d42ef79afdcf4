package pl.norririo.library.location_provider_library.extensions

import pl.norririo.library.location_provider_library.location.LocationState

/** The same fix position, or the same state without a fix. */
fun LocationState.isTheSameLocation(other: LocationState) = when {
    this is LocationState.Success && other is LocationState.Success ->
        location.latitude == other.location.latitude && location.longitude == other.location.longitude
    else -> this == other
}
