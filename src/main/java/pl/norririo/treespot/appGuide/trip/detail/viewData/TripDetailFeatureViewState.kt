package pl.norririo.treespot.appGuide.trip.detail.viewData

import pl.norririo.library.navigationLibrary.state.NavigationState
import pl.norririo.treespot.guideCommon.place.Place

/** The map's buttons and panels around the trip; the places are those along it. */
data class TripDetailFeatureViewState(
    val showFullScreen: Boolean = false,
    val showGalleryButton: Boolean = false,
    val showPlacesButton: Boolean = false,
    val showLayersButton: Boolean = true,
    val showLocationButton: Boolean = true,
    val showPlacesMenu: Boolean = false,
    val showNavigationPanel: Boolean = false,
    val places: List<Place> = emptyList(),
    val navigationState: NavigationState = NavigationState.NotStarted
)
