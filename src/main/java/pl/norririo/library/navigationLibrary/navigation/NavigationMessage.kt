package pl.norririo.library.navigationLibrary.navigation

import pl.norririo.library.navigationLibrary.state.NavigationState

/**
 * What the navigation shows and plays after a location update: distances in metres, speed in km/h.
 */
data class NavigationMessage(
    val state: NavigationState,
    val statusText: String,
    val statusImageResId: Int?,
    val distance: Double,
    val speed: Double,
    val totalDistance: Double,
    val soundResourcesList: List<Int>
) {
    val imageResource: Int? get() = statusImageResId
    val isStarted: Boolean get() = state.isStarted()

    companion object {
        fun createDefault() = NavigationMessage(NavigationState.NotStarted, "", null, 0.0, 0.0, 0.0, emptyList())
    }
}
