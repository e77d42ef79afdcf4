/*
 * Loads map data in coroutines and reports the results as one-time view effects. A place lookup
 * moves the map to that place's position. A route provider sends the route it has loaded. Each
 * effect is wrapped in a LifecycledObject, so observers receive it as an event instead of as
 * lasting state.
 */
package pl.norririo.treespot.appGuide.map2.cumulative

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import kotlinx.coroutines.launch

import pl.norririo.framework.core.id.Id
import pl.norririo.library.lifecycledObject.LifecycledObject
import pl.norririo.library.mvvm.architecture.liveData.postEvent
import pl.norririo.library.mvvm.architecture.viewModel.BaseCoroutineViewModel
import pl.norririo.treespot.appGuide.map2.cumulative.viewData.CumulativeFeatureViewEffect
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.place.repository.PlaceRepository
import pl.norririo.treespot.guideCommon.trip.repository.TripDetailRepository

class CumulativeMapFeatureViewModel(
    private val tripDetailRepository: TripDetailRepository,
    private val placeRepository: PlaceRepository
) : BaseCoroutineViewModel() {

    /**
     * Only this class posts to the mutable holder; the view sees it only through effectData.
     */
    private var mutableEffectData = MutableLiveData<LifecycledObject<CumulativeFeatureViewEffect>>()
    val effectData: LiveData<LifecycledObject<CumulativeFeatureViewEffect>> = mutableEffectData

    fun moveToPlace(placeId: Id) {
        launch {
            // The generic Id is turned into an ItemId before the repository lookup.
            val currentPlace = placeRepository.getPlace(ItemId.fromId(placeId))
            // If no place is found, nothing is posted and the map stays where it is.
            if (currentPlace != null) {
                mutableEffectData.postEvent(CumulativeFeatureViewEffect.MoveToPosition(currentPlace.position))
            }
        }
    }

    fun loadFromProvider(provider: MapRouteProvider) {
        launch {
            // Suspends until the provider has built the route; the effect is posted only after
            // that.
            val mapRoute = provider.load()
            mutableEffectData.postEvent(CumulativeFeatureViewEffect.MapRouteLoaded(mapRoute))
        }
    }

}
