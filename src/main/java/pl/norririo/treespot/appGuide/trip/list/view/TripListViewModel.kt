/*
 * Keeps the modifiers the trips are loaded with, and the resulting trips as LiveData. Each
 * loadWithModifiers stores the modifiers, then fetches the trips in a coroutine of the base view
 * model.
 */
package pl.norririo.treespot.appGuide.trip.list.view

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.launch
import pl.norririo.library.mvvm.architecture.viewModel.BaseCoroutineViewModel
import pl.norririo.treespot.guideCommon.modifier.ItemModifier
import pl.norririo.treespot.guideCommon.trip.Trip
import pl.norririo.treespot.guideCommon.trip.repository.TripRepository
import pl.norririo.treespot.appGuideUi.item.cachedUserPosition

/** The trips that the modifiers of the filter screen leave. */
class TripListViewModel(private val tripRepository: TripRepository) : BaseCoroutineViewModel() {

    /**
     * Starts as the empty default list; the filter screen reads it back through
     * getCurrentModifiers.
     */
    private var currentModifiers = getDefaultModifiers()
    private val mutableTripsData = MutableLiveData<List<Trip>>()
    val tripsData: LiveData<List<Trip>> = mutableTripsData

    init {
        // Loads once on creation, so the list has trips before any filter is chosen.
        loadWithModifiers(currentModifiers)
    }

    fun getCurrentModifiers() = currentModifiers

    fun getDefaultModifiers(): List<ItemModifier> = emptyList()

    fun loadWithModifiers(modifiers: List<ItemModifier>) {
        currentModifiers = modifiers
        // The position is the cached one and may be null. The modifiers are stored before the
        // fetch, so getCurrentModifiers already returns them while the load runs.
        launch { mutableTripsData.value = tripRepository.getTrips(modifiers, cachedUserPosition()) }
    }
}
