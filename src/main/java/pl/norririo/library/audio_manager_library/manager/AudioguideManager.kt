package pl.norririo.library.audio_manager_library.manager

import android.location.Location
import androidx.lifecycle.LiveData
import kotlinx.coroutines.withContext
import pl.norririo.coroutinedispatchers.DispatcherProvider
import pl.norririo.library.audio_manager_library.database.audio_trip.AudioTripRepository
import pl.norririo.library.audio_manager_library.database.current_place.CurrentPlacesRepository
import pl.norririo.library.audio_manager_library.database.visited_places.VisitedPlacesRepository
import pl.norririo.library.audio_manager_library.model.AudioPlace
import pl.norririo.library.audio_manager_library.model.AudioguidePlace
import pl.norririo.library.lifecycledObject.LifecycledObject

/**
 * The audio guide: its trips and visits ([Database]) and the places the user comes to on the
 * active trip ([ActiveTripManager]).
 */
class AudioguideManager(
    private val audioTripRepository: AudioTripRepository,
    private val visitedPlacesRepository: VisitedPlacesRepository,
    private val currentPlacesRepository: CurrentPlacesRepository
) {

    inner class ActiveTripManager(private val tripId: Int) {

        /** Each new place once, for the one observer that handles it. */
        fun observeNewAudioPlaceEvent(): LiveData<LifecycledObject<AudioPlace>> = currentPlacesRepository.newPlaceEvent(tripId)

        /** The place the user came to last. */
        fun observeNewAudioPlace(): LiveData<AudioPlace> = currentPlacesRepository.currentPlace(tripId)

        /**
         * The first place not visited yet, in the trip's order, whose radius holds the position
         * becomes the new place.
         */
        suspend fun onLocation(latitude: Double, longitude: Double) = withContext(DispatcherProvider.IO) {
            val distance = FloatArray(1)
            placesToVisit().entries.firstOrNull { (_, place) ->
                Location.distanceBetween(latitude, longitude, place.placeLatitude, place.placeLongitude, distance)
                distance[0] <= place.placeLocationRadius
            }?.let { (id, place) -> enter(id, place, distance[0]) }
        }

        /** The place not visited yet that the beacon stands at becomes the new place. */
        suspend fun onBeacon(beaconId: String) = withContext(DispatcherProvider.IO) {
            placesToVisit().entries.firstOrNull { it.value.beaconId == beaconId }?.let { (id, place) -> enter(id, place, 0f) }
        }

        private fun placesToVisit(): Map<Int, AudioguidePlace> {
            val visited = visitedPlacesRepository.getVisitedPlaces(tripId)
            return audioTripRepository.getPlaces(tripId).filterValues { it.itemId !in visited }
        }

        private fun enter(id: Int, place: AudioguidePlace, distance: Float) =
            currentPlacesRepository.setCurrentPlace(tripId, AudioPlace(id, place.itemId, place.name, distance))
    }

    inner class Database {

        suspend fun addVisitedPlace(tripId: Int, spotId: Int) = withContext(DispatcherProvider.IO) {
            visitedPlacesRepository.addVisitedPlace(tripId, spotId)
        }

        suspend fun updateAudioTrip(tripId: Int, tripName: String, places: List<AudioguidePlace>) =
            withContext(DispatcherProvider.IO) {
                audioTripRepository.updateAudioTrip(tripId, tripName, places)
            }
    }
}
