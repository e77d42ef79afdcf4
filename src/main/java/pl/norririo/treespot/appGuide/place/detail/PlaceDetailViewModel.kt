/*
 * Loads one place's detail and exposes it as state and as one-off effects. Each
 * PlaceDetailViewResult set on resultData is folded by scanMap into stateData, starting from an
 * empty PlaceDetailViewState. A load therefore posts LoadingStarted first and then either
 * OnPlaceLoaded or ErrorOccurred. Effects travel on their own through effectData, wrapped in
 * LifecycledObject.
 */
package pl.norririo.treespot.appGuide.place.detail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.launch
import pl.norririo.library.lifecycledObject.LifecycledObject
import pl.norririo.library.mvvm.architecture.functionBlock.LoggingFunctionBlock
import pl.norririo.library.mvvm.architecture.liveData.postEvent
import pl.norririo.library.mvvm.architecture.liveData.scanMap
import pl.norririo.library.mvvm.architecture.viewModel.BaseCoroutineViewModel
import pl.norririo.treespot.appGuide.place.detail.viewData.PlaceDetailViewEffect
import pl.norririo.treespot.appGuide.place.detail.viewData.PlaceDetailViewResult
import pl.norririo.treespot.appGuide.place.detail.viewData.PlaceDetailViewState
import pl.norririo.treespot.guideCommon.cumulativeMap.CumulativeMapAnimatePolicy
import pl.norririo.treespot.guideCommon.cumulativeMap.CumulativeMapLoadPolicy
import pl.norririo.treespot.guideCommon.cumulativeMap.CumulativeMapPolicy
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.modifier.ItemModifier
import pl.norririo.treespot.guideCommon.place.repository.PlaceDetailRepository

/** One place, loaded once per view model, as the results fold it into the state. */
class PlaceDetailViewModel(private val repository: PlaceDetailRepository) : BaseCoroutineViewModel() {
    private val functionBlock = LoggingFunctionBlock()
    /**
     * Input of the fold: each value set here becomes one step of stateData.
     */
    private val resultData = MutableLiveData<PlaceDetailViewResult>()
    private val mutableStateData = MediatorLiveData<PlaceDetailViewState>()
    val stateData: LiveData<PlaceDetailViewState> = mutableStateData
    private val mutableEffectData = MutableLiveData<LifecycledObject<PlaceDetailViewEffect>>()
    val effectData: LiveData<LifecycledObject<PlaceDetailViewEffect>> = mutableEffectData

    init {
        // Wired in init, so the fold exists before loadPlace posts anything; each result's
        // toViewState receives the previous state.
        mutableStateData.scanMap(PlaceDetailViewState(), resultData) { state, result -> result.toViewState(state) }
    }

    /**
     * The body runs through functionBlock under the key loadPlace; the loading flag is set before
     * the repository call starts.
     */
    fun loadPlace(itemId: ItemId) = functionBlock.executeOnce("loadPlace") {
        resultData.value = PlaceDetailViewResult.LoadingStarted
        launch {
            // Any Exception from the repository becomes ErrorOccurred, so the screen shows its
            // error state instead of the failure escaping the coroutine.
            resultData.value = try {
                PlaceDetailViewResult.OnPlaceLoaded(repository.getPlaceDetail(itemId))
            } catch (e: Exception) {
                PlaceDetailViewResult.ErrorOccurred
            }
        }
    }

    fun navigateToCumulativeMap(itemId: ItemId) {
        // The map animates with the arguments 0, 14.0 and false, and loads only the place with
        // this id, through a single Id modifier.
        val policy = CumulativeMapPolicy(
            CumulativeMapAnimatePolicy.ToPlaces(0, 14.0, false),
            CumulativeMapLoadPolicy.Places(listOf(ItemModifier.Id(itemId)))
        )
        mutableEffectData.postEvent(PlaceDetailViewEffect.OpenCumulativeMap(policy))
    }
}
