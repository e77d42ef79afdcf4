/*
 * Keeps the event detail screen state by folding every result written to resultData onto the
 * previous state, starting from a default EventDetailViewState. One-shot effects, such as opening
 * the cumulative map, go out separately on effectData. Loading is handed to LoadEventAction, which
 * gets this view model itself; eventRepository and resultData are internal, so code in the same
 * module can reach them.
 */
package pl.norririo.treespot.appGuide.event.detail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

import pl.norririo.library.lifecycledObject.LifecycledObject
import pl.norririo.library.mvvm.architecture.functionBlock.LoggingFunctionBlock
import pl.norririo.library.mvvm.architecture.liveData.postEvent
import pl.norririo.library.mvvm.architecture.liveData.scanMap
import pl.norririo.library.mvvm.architecture.viewModel.BaseCoroutineViewModel
import pl.norririo.treespot.appGuide.event.detail.viewData.EventDetailViewEffect
import pl.norririo.treespot.appGuide.event.detail.viewData.EventDetailViewResult
import pl.norririo.treespot.appGuide.event.detail.viewData.EventDetailViewState
import pl.norririo.treespot.guideCommon.cumulativeMap.CumulativeMapAnimatePolicy
import pl.norririo.treespot.guideCommon.cumulativeMap.CumulativeMapLoadPolicy
import pl.norririo.treespot.guideCommon.cumulativeMap.CumulativeMapPolicy
import pl.norririo.treespot.guideCommon.event.repository.EventRepository
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.modifier.ItemModifier

class EventDetailViewModel(internal val eventRepository: EventRepository) : BaseCoroutineViewModel() {
    private val functionBlock = LoggingFunctionBlock()
    /**
     * The only input of the state: each value posted here becomes a new state through scanMap.
     */
    internal val resultData = MutableLiveData<EventDetailViewResult>()
    private val mutableStateData = MediatorLiveData<EventDetailViewState>()
    val stateData: LiveData<EventDetailViewState> = mutableStateData
    private var mutableEffectData = MutableLiveData<LifecycledObject<EventDetailViewEffect>>()
    val effectData: LiveData<LifecycledObject<EventDetailViewEffect>> = mutableEffectData

    init {
        // Seeds the state with a default EventDetailViewState, then maps each new resultData value
        // together with the last state into the next one.
        mutableStateData.scanMap(EventDetailViewState(), resultData, ::mapResultToViewState)
    }

    private fun mapResultToViewState(lastState: EventDetailViewState, result: EventDetailViewResult): EventDetailViewState {
        // Each result type decides how it changes the previous state, so a new result type needs
        // no change in this method.
        return result.toViewState(lastState)
    }

    fun loadEvent(itemId: ItemId) {
        // Every call uses the same key, loadEvent, whatever the itemId.
        functionBlock.executeOnce("loadEvent", LoadEventAction(this, itemId))
    }

    fun navigateToCumulativeMap(itemId: ItemId) {
        // Pairs an animation toward places with a load of only this one event, picked by its id.
        val cumulativeMapPolicy = CumulativeMapPolicy(
            CumulativeMapAnimatePolicy.ToPlaces(0, 14.0, false),
            CumulativeMapLoadPolicy.Events(ItemModifier.Id(itemId))
        )
        // Sent as a one-shot effect, so the view opens the map with this policy.
        mutableEffectData.postEvent(EventDetailViewEffect.OpenCumulativeMap(cumulativeMapPolicy))
    }
}
