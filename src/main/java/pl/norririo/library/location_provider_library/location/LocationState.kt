package pl.norririo.library.location_provider_library.location

import android.location.Location

/** The outcome of asking for the user's position. */
sealed class LocationState {
    data class Success(val location: Location) : LocationState()
    object NoPermission : LocationState()
    object LocationDisabled : LocationState()
    object NoLocation : LocationState()
}

/** The last position that a location stream of this library gave. */
object LastLocation {
    @Volatile
    var lastSuccessLocation: LocationState.Success? = null
        internal set
}
