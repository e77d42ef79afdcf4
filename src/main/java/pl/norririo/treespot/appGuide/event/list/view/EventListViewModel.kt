/*
 * Holds the event list and the modifiers it was last asked to load. It loads once with the
 * defaults on creation, and again on every loadWithModifiers. The user's cached position is passed
 * along with each load.
 */
package pl.norririo.treespot.appGuide.event.list.view

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.launch
import pl.norririo.library.mvvm.architecture.viewModel.BaseCoroutineViewModel
import pl.norririo.treespot.guideCommon.event.Event
import pl.norririo.treespot.guideCommon.event.repository.EventRepository
import pl.norririo.treespot.guideCommon.modifier.ItemModifier
import pl.norririo.treespot.appGuideUi.item.cachedUserPosition

/** The events that the modifiers of the filter screen leave, the soonest first unless they sort them. */
class EventListViewModel(private val repository: EventRepository) : BaseCoroutineViewModel() {

    /**
     * Starts at the default sort by start date, which init loads at once.
     */
    private var currentModifiers = getDefaultModifiers()
    private val mutableEventsData = MutableLiveData<List<Event>>()
    val eventsData: LiveData<List<Event>> = mutableEventsData

    /**
     * Runs after the fields above exist, so the first load can write into mutableEventsData.
     */
    init {
        loadWithModifiers(currentModifiers)
    }

    fun getCurrentModifiers() = currentModifiers

    fun getDefaultModifiers(): List<ItemModifier> = listOf(ItemModifier.Sort.StartDate)

    fun loadWithModifiers(modifiers: List<ItemModifier>) {
        // Set before the load finishes, so getCurrentModifiers already returns the new filter
        // while the load runs. Each call launches its own load, and whichever finishes last fills
        // the list.
        currentModifiers = modifiers
        launch { mutableEventsData.value = repository.getEvents(modifiers, cachedUserPosition()) }
    }
}
