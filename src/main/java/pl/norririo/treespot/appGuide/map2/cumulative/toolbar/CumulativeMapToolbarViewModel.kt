/*
 * Holds toolbar visibility and legend-button state for the cumulative map. Visibility changes go
 * out as one-off effect events, and a plain flag records the latest request. Legend changes are
 * pushed as results, which scanMap folds into the state stream starting from a default state.
 */
package pl.norririo.treespot.appGuide.map2.cumulative.toolbar

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import pl.norririo.library.lifecycledObject.LifecycledObject
import pl.norririo.library.mvvm.architecture.liveData.postEvent
import pl.norririo.library.mvvm.architecture.liveData.scanMap
import pl.norririo.library.mvvm.architecture.viewModel.BaseCoroutineViewModel
import pl.norririo.treespot.appGuide.map2.cumulative.toolbar.viewData.CumulativeMapToolbarViewEffect
import pl.norririo.treespot.appGuide.map2.cumulative.toolbar.viewData.CumulativeMapToolbarViewResult
import pl.norririo.treespot.appGuide.map2.cumulative.toolbar.viewData.CumulativeMapToolbarViewState

class CumulativeMapToolbarViewModel : BaseCoroutineViewModel(){

    /**
     * Updated together with each posted effect, so a fragment whose view is rebuilt can read the
     * current visibility without replaying events.
     */
    var isToolbarVisible = true
        private set

    private val mutableEffectData = MutableLiveData<LifecycledObject<CumulativeMapToolbarViewEffect>>()
    val effectData:LiveData<LifecycledObject<CumulativeMapToolbarViewEffect>> = mutableEffectData

    private val mutableStateData = MediatorLiveData<CumulativeMapToolbarViewState>()
    val stateData: LiveData<CumulativeMapToolbarViewState> = mutableStateData

    private val mutableResultData = MutableLiveData<CumulativeMapToolbarViewResult>()

    init {
        // Combines each result with the previous state through mapResultToState, starting from a
        // default CumulativeMapToolbarViewState.
        mutableStateData.scanMap(
            CumulativeMapToolbarViewState(),
            mutableResultData,
            ::mapResultToState
        )
    }


    private fun mapResultToState(
        lastState: CumulativeMapToolbarViewState,
        result: CumulativeMapToolbarViewResult
    ): CumulativeMapToolbarViewState {
        return result.toViewState(lastState)
    }

    fun showToolbar() {
        mutableEffectData.postEvent(CumulativeMapToolbarViewEffect.ShowToolbar)
        isToolbarVisible = true
    }

    fun hideToolbar(){
        mutableEffectData.postEvent(CumulativeMapToolbarViewEffect.HideToolbar)
        isToolbarVisible = false
    }

    /**
     * When the bar is visible, posts HideToolbar and sets the flag false; otherwise posts
     * ShowToolbar and sets it true.
     */
    fun toggle() {
        if (isToolbarVisible) hideToolbar()
        else showToolbar()
    }

    fun showSurfaceLegendButton() {
        // Assigns value directly, which LiveData allows only on the main thread, so callers must
        // be on that thread.
        mutableResultData.value = CumulativeMapToolbarViewResult.ShowLegendButton
    }

    fun hideSurfaceLegendButton() {
        mutableResultData.value = CumulativeMapToolbarViewResult.HideLegendButton
    }
}
