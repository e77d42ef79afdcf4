/*
 * Holds the route detail panel's state as a stream. Each user action or navigation update becomes
 * a MapRouteViewResult written to mutableResultData. scanMap starts from MapRouteViewState() and
 * uses mapResultToState to build each new state from the previous one and the incoming result,
 * exposing it through stateData. Hiding the panel remembers the last visible view so a second tap
 * brings it back. Navigation runs in a NavigationManager that uses this view model as its
 * coroutine scope; each message it produces is posted to the result stream and its sounds are
 * played.
 */
package pl.norririo.treespot.appGuide.map2.cumulative.route.detail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import pl.norririo.framework.core.init.Core
import pl.norririo.library.mvvm.architecture.liveData.scanMap
import pl.norririo.library.mvvm.architecture.viewModel.BaseCoroutineViewModel
import pl.norririo.library.navigationLibrary.navigation.Navigation
import pl.norririo.treespot.appGuide.map2.cumulative.route.MapRoute
import pl.norririo.treespot.appGuide.map2.cumulative.route.detail.navigation.NavigationManager
import pl.norririo.treespot.appGuide.map2.cumulative.route.detail.navigation.NavigationSoundPlayer
import pl.norririo.treespot.appGuide.map2.cumulative.route.detail.panelViews.RouteDetailActiveViewType
import pl.norririo.treespot.appGuide.map2.cumulative.route.detail.panelViews.RouteDetailActiveViewType.CHART
import pl.norririo.treespot.appGuide.map2.cumulative.route.detail.panelViews.RouteDetailActiveViewType.EMPTY
import pl.norririo.treespot.appGuide.map2.cumulative.route.detail.panelViews.RouteDetailActiveViewType.INFO
import pl.norririo.treespot.appGuide.map2.cumulative.route.detail.panelViews.RouteDetailActiveViewType.NAVIGATION
import pl.norririo.treespot.appGuide.map2.cumulative.route.detail.viewData.MapRouteViewResult
import pl.norririo.treespot.appGuide.map2.cumulative.route.detail.viewData.MapRouteViewResult.NewActiveView
import pl.norririo.treespot.appGuide.map2.cumulative.route.detail.viewData.MapRouteViewState

class MapRouteViewModel : BaseCoroutineViewModel() {

    private var mutableStateData = MediatorLiveData<MapRouteViewState>()
    val stateData: LiveData<MapRouteViewState> get() = mutableStateData

    private var mutableResultData = MutableLiveData<MapRouteViewResult>()

    /**
     * Panel restored when the hidden panel is shown again; only non-null active views are ever
     * saved here.
     */
    private var lastActiveView: RouteDetailActiveViewType

    init {
        scanMap(mutableStateData, MapRouteViewState(), mutableResultData,::mapResultToState)
        // If nothing visible was saved before the first un-hide, the panel comes back as INFO.
        lastActiveView = RouteDetailActiveViewType.INFO
    }

    private fun mapResultToState(lastState: MapRouteViewState, result: MapRouteViewResult): MapRouteViewState {
        return result.toViewState(lastState)
    }

    fun mapRouteSelected(mapRoute: MapRoute){
        mutableResultData.value = MapRouteViewResult.Loaded(mapRoute)
    }

    fun showInfoPanel() {
        mutableResultData.value = NewActiveView(INFO)
    }

    fun showChart() {
        mutableResultData.value = NewActiveView(CHART)
    }

    fun showNavigation() {
        mutableResultData.value = NewActiveView(NAVIGATION)
    }

    // Toggles between the hidden panel and the last visible one
    fun hideRoutePanelClicked() {
        // Example: current view CHART saves CHART and emits EMPTY; the next tap sees EMPTY and
        // emits CHART. A null state takes the else branch, saves nothing and emits EMPTY.
        val activeViewToReturn = when (val currentActiveView = stateData.value?.activeView) {
            EMPTY -> lastActiveView
            else -> {
                saveLastActiveView(currentActiveView)
                EMPTY
            }
        }
        mutableResultData.value = NewActiveView(activeViewToReturn)
    }

    private fun saveLastActiveView(currentActiveView: RouteDetailActiveViewType?) {
        currentActiveView?.let { lastActiveView = it }
    }

    /**
     * Passing this makes location jobs run in the view model's coroutine scope.
     */
    private val manager = NavigationManager(this)

    private val soundPlayer = NavigationSoundPlayer(Core.appContext)

    fun startNavigation(route: Navigation){
        // The callback fires once per usable location update, so a message is posted and its
        // sounds played on every fix.
        manager.startNavigation(route) {
            val message = MapRouteViewResult.NewNavigationMessage(it)
            // postValue may be called from any thread and hands the value to the main thread
            // later, unlike the direct value assignments above.
            mutableResultData.postValue(message)
            soundPlayer.play(it.soundResourcesList)
        }
    }

    fun stopNavigation(){
        // The returned default message is posted so observers see the navigation panel reset.
        val message = manager.stopNavigation()
        mutableResultData.postValue(message)
    }

    val navigationActive: Boolean get() = manager.isNavigating()
}
