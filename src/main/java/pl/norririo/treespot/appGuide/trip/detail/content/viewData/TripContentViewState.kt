/*
 * Holds an immutable snapshot of the trip detail screen, and new states are made by copying the
 * previous one. The defaults describe an empty screen with no flags set, and userLocation is kept
 * so that a distance can be computed later.
 */
package pl.norririo.treespot.appGuide.trip.detail.content.viewData

import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.photo_utils_library.Photo
import pl.norririo.library.units.distance.Distance
import pl.norririo.treespot.guideCommon.place.Place
import pl.norririo.treespot.guideCommon.trip.Trip
import pl.norririo.treespot.treespotCommon.baseItem.HtmlDescription

data class TripContentViewState(
    val showSuccess: Boolean = false,
    val showLoading: Boolean = false,
    val showError: Boolean = false,
    val trip: Trip? = null,
    val distanceFromUser: Distance? = null,
    val description: HtmlDescription? = null,
    val photos: List<Photo> = listOf(),
    val places: List<Place> = listOf(),
    val isInFavourites: Boolean = false,
    val userLocation: LatLngAlt? = null,
    val points: List<LatLngAlt> = listOf()
)
