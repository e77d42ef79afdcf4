/*
 * Turns loading results and user actions into the next trip detail screen state. Each result
 * copies the last TripContentViewState and changes only the fields it owns, so the other fields
 * carry over. ContentLoaded fills in the trip data and clears the loading and error flags.
 * FavouritesChanged sets only the favourite flag. LocationLoaded stores the user position and
 * recomputes the distance, so the distance can be set whether the trip or the location arrives
 * first.
 */
package pl.norririo.treespot.appGuide.trip.detail.content.viewData

import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.mvvm.architecture.result.ViewResult
import pl.norririo.library.photo_utils_library.Photo
import pl.norririo.treespot.guideCommon.place.Place
import pl.norririo.treespot.guideCommon.trip.Trip
import pl.norririo.treespot.treespotCommon.baseItem.HtmlDescription

sealed class TripContentViewResult: ViewResult<TripContentViewState> {

    class ContentLoaded(
        private val trip: Trip,
        private val description: HtmlDescription?,
        private val photos: List<Photo>,
        private val places: List<Place>,
        private val isInFavourites: Boolean,
        private val points: List<LatLngAlt>
    ): TripContentViewResult() {

        /**
         * Distance stays null if no user location has arrived yet or the trip has no position; a
         * later LocationLoaded fills it in from the stored trip.
         */
        override fun toViewState(lastState: TripContentViewState): TripContentViewState {
            val userLocation = lastState.userLocation
            val distance =
                if (trip.hasPosition && userLocation != null) userLocation.distanceToPoint(trip.position)
                else null

            // userLocation is kept from the last state
            return lastState.copy(
                showSuccess = true,
                showLoading = false,
                showError = false,
                trip = trip,
                distanceFromUser = distance,
                description = description,
                photos = photos,
                places = places,
                isInFavourites = isInFavourites,
                points = points
            )
        }
    }

    class FavouritesChanged(
        private val isInFavourites: Boolean
    ): TripContentViewResult() {
        /**
         * Loading flags, content and distance stay as they were; only the favourite flag changes.
         */
        override fun toViewState(lastState: TripContentViewState): TripContentViewState {
            return lastState.copy(
                isInFavourites = isInFavourites
            )
        }
    }

    class LocationLoaded(
        private val userPosition: LatLngAlt
    ) : TripContentViewResult() {
        override fun toViewState(lastState: TripContentViewState): TripContentViewState {
            // This is null while no trip is loaded, so a location that arrives before the content
            // only stores userLocation, and ContentLoaded computes the distance from it later.
            val distance = lastState.trip?.position?.distanceToPoint(userPosition)

            return lastState.copy(
                distanceFromUser = distance,
                userLocation = userPosition
            )
        }
    }
}
