/*
 * Drives the trip detail screen. One state object is copied on each change and published through
 * update, and one-off effects are sent for loading, the gallery, Google navigation and location
 * problems. Navigation along the trace starts only when NavigationRoute accepts the last location;
 * after that, a location observer feeds positions to the route until it is cancelled. The gallery
 * and navigation calls do nothing while detail is null.
 */
package pl.norririo.treespot.appGuide.trip.detail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.github.coneys.coroutineLocation.provider.getLastLocation
import com.github.coneys.coroutineLocation.provider.observeLocation
import com.github.coneys.coroutineLocation.state.LocationState
import com.github.coneys.coroutinePermission.staticPermission.SuspendPermissions
import com.google.android.gms.location.LocationRequest
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.library.lifecycledObject.LifecycledObject
import pl.norririo.library.mvvm.architecture.liveData.postEvent
import pl.norririo.library.mvvm.architecture.viewModel.BaseCoroutineViewModel
import pl.norririo.library.navigationLibrary.NavigationRoute
import pl.norririo.library.navigationLibrary.state.NavigationState
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sort.Options.SortOption
import pl.norririo.treespot.appGuide.trip.detail.viewData.TripDetailFeatureViewEffect
import pl.norririo.treespot.appGuide.trip.detail.viewData.TripDetailFeatureViewState
import pl.norririo.treespot.coretreespotbridge.extensions.toLatLngAlt
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.trip.TripDetail
import pl.norririo.treespot.guideCommon.trip.repository.TripDetailRepository

/**
 * A trip on the map: its detail, loaded once, the buttons and panels around the map, and the
 * navigation along its trace, which follows the user's position until it is stopped.
 */
class TripDetailFeatureViewModel(
    private val tripDetailRepository: TripDetailRepository,
    private val permissions: SuspendPermissions
) : BaseCoroutineViewModel() {

    /**
     * Mirror of the published value, so each copy starts from the latest state.
     */
    private var state = TripDetailFeatureViewState()
    private val mutableViewStateData = MutableLiveData(state)
    val viewStateData: LiveData<TripDetailFeatureViewState> = mutableViewStateData

    private val mutableViewEffectData = MutableLiveData<LifecycledObject<TripDetailFeatureViewEffect>>()
    val viewEffectData: LiveData<LifecycledObject<TripDetailFeatureViewEffect>> = mutableViewEffectData

    /**
     * Set after a successful load; once it is non-null, load only re-sends it.
     */
    private var detail: TripDetail? = null
    /**
     * Holds the current location observer; starting navigation again cancels the previous one
     * first.
     */
    private var navigation: Job? = null

    /**
     * Every state change goes through here, so the field and the LiveData stay equal.
     */
    private fun update(newState: TripDetailFeatureViewState) {
        state = newState
        mutableViewStateData.value = newState
    }

    /** The detail is loaded for the first id only; later calls hand on the loaded one again. */
    fun load(itemId: ItemId) {
        // A recreated screen receives the cached detail again as an effect, without a second
        // query.
        detail?.let { return mutableViewEffectData.postEvent(TripDetailFeatureViewEffect.DetailLoaded(it)) }
        launch {
            // Query for the trip's places: those whose trip id equals itemId's raw value, sorted
            // ascending by distance from the trip's beginning.
            val places = ItemSqlBuilder().withSimple()
                .filterByTripId { FilterOption.EQ(it, itemId.rawValue) }
                .sortByDistanceFromTripBeginning { SortOption.ASC(it) }
                .buildSql()
            val loaded = tripDetailRepository.getTripDetail(itemId, places) {}
            detail = loaded
            // A button shows only when it has something to open; a trip with no photos gets no
            // gallery button.
            update(state.copy(
                places = loaded.places,
                showGalleryButton = loaded.photos.isNotEmpty(),
                showPlacesButton = loaded.places.isNotEmpty()
            ))
            mutableViewEffectData.postEvent(TripDetailFeatureViewEffect.DetailLoaded(loaded))
        }
    }

    fun onGalleryClicked() {
        detail?.let { mutableViewEffectData.postEvent(TripDetailFeatureViewEffect.OpenGallery(it.photos)) }
    }

    fun onShowPoiClicked() = update(state.copy(showPlacesMenu = true))

    fun closePoiMenu() = update(state.copy(showPlacesMenu = false))

    fun fullScreenStateChanged(fullScreen: Boolean) {
        // Equal values are skipped, so observers get no redundant state.
        if (fullScreen != state.showFullScreen) update(state.copy(showFullScreen = fullScreen))
    }

    /** To the trip's start by Google Maps, from the user's position. */
    fun tryToNavigateByGoogle() {
        val trip = detail?.trip ?: return
        launch {
            // Any LocationState other than Success is handed unchanged to the screen in
            // NoLocationMessage.
            when (val location = permissions.getLastLocation()) {
                is LocationState.Success -> mutableViewEffectData.postEvent(
                    TripDetailFeatureViewEffect.NavigateByGoogle(trip.position, location.location.toLatLngAlt())
                )
                else -> mutableViewEffectData.postEvent(TripDetailFeatureViewEffect.NoLocationMessage(location))
            }
        }
    }

    /** Along the trip's trace: the panel shows how far the end is, or that the user left the trace. */
    fun tryToNavigateByRoute() {
        // The points of all trace segments are joined in order into one route. A missing detail or
        // a null trace returns before any location request.
        val points = detail?.trace?.flatMap { it.segment.points } ?: return
        launch {
            val location = permissions.getLastLocation()
            val route = NavigationRoute(points)
            // If the route does not start from this location, the location state is shown as a
            // message and no observer is started.
            if (route.tryToStart(location) != NavigationState.Started) {
                return@launch mutableViewEffectData.postEvent(TripDetailFeatureViewEffect.NoLocationMessage(location))
            }
            // The first panel state comes from that same last location, before any update arrives.
            update(state.copy(showNavigationPanel = true, navigationState = route.onNewLocationState(location)))
            mutableViewEffectData.postEvent(TripDetailFeatureViewEffect.NavigationStarted)
            // The old observer is cancelled before the new one is set, so repeated calls never
            // leave two observers writing the state.
            navigation?.cancel()
            navigation = this@TripDetailFeatureViewModel.observeLocation(NAVIGATION_REQUEST, permissions) {
                // Each new position replaces only navigationState; the panel flag stays as set
                // when navigation started.
                update(state.copy(navigationState = route.onNewLocationState(it)))
            }
        }
    }

    fun stopNavigation() {
        navigation?.cancel()
        // The panel and navigation state are reset even when no navigation was running.
        update(state.copy(showNavigationPanel = false, navigationState = NavigationState.NotStarted))
    }

    private companion object {
        /**
         * High accuracy, with an interval of 2000 ms.
         */
        val NAVIGATION_REQUEST: LocationRequest = LocationRequest.create()
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY).setInterval(2000L)
    }
}
