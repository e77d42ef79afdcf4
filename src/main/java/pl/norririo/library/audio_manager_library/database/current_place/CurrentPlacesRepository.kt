package pl.norririo.library.audio_manager_library.database.current_place

import androidx.lifecycle.MutableLiveData
import pl.norririo.library.audio_manager_library.model.AudioPlace
import pl.norririo.library.lifecycledObject.LifecycledObject
import pl.norririo.library.mvvm.architecture.liveData.postEvent

/**
 * The place that the user is at on each trip, while the app runs: as a state, and as a one-shot
 * event for each new place.
 */
class CurrentPlacesRepository {
    private val currentPlaces = mutableMapOf<Int, AudioPlace>()
    private val places = mutableMapOf<Int, MutableLiveData<AudioPlace>>()
    private val events = mutableMapOf<Int, MutableLiveData<LifecycledObject<AudioPlace>>>()

    @Synchronized
    fun currentPlace(tripId: Int) = places.getOrPut(tripId) { MutableLiveData() }

    @Synchronized
    fun newPlaceEvent(tripId: Int) = events.getOrPut(tripId) { MutableLiveData() }

    /** Makes [place] the trip's current place; false when it already is. */
    @Synchronized
    fun setCurrentPlace(tripId: Int, place: AudioPlace): Boolean {
        if (currentPlaces[tripId]?.itemId == place.itemId) return false
        currentPlaces[tripId] = place
        currentPlace(tripId).postValue(place)
        newPlaceEvent(tripId).postEvent(place)
        return true
    }
}
