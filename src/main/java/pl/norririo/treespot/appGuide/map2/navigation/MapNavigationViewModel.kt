/*
 * Drives the map's navigation panel: it turns search queries, picked search results and map or POI
 * taps into start and end points, and builds a route between them. Input methods put
 * MapNavigationViewResult values into mutableResultData. scanMap folds these with mapResultToState
 * into the MapNavigationViewState exposed as stateData. One-shot outcomes, such as a chosen
 * position, a cleared point or a found route, go out separately as MapNavigationViewEffect events
 * on effectData. findRoute reads both endpoints back from the current state, so both points must
 * be selected before startNavigation or showRoute can produce a route.
 */
package pl.norririo.treespot.appGuide.map2.navigation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

import com.github.coneys.coroutineLocation.provider.waitForLocation
import com.github.coneys.coroutinePermission.CoroutinePermissions
import com.google.android.gms.maps.model.LatLng

import kotlin.time.milliseconds
import kotlin.time.minutes

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import pl.norririo.coroutinedispatchers.DispatcherProvider
import pl.norririo.framework.core.init.Core
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.lifecycledObject.LifecycledObject
import pl.norririo.library.mvvm.architecture.liveData.changeValue
import pl.norririo.library.mvvm.architecture.liveData.postEvent
import pl.norririo.library.mvvm.architecture.liveData.scanMap
import pl.norririo.library.mvvm.architecture.viewModel.BaseCoroutineViewModel
import pl.norririo.library.navigationLibrary.navigation.NavigationType
import pl.norririo.library.navigationLibrary.navigation.RouteFinder
import pl.norririo.library.photo_utils_library.Photo
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.appGuide.map2.cumulative.route.MapRoute
import pl.norririo.treespot.appGuide.map2.cumulative.route.MapRouteDetailConnection
import pl.norririo.treespot.appGuide.map2.navigation.viewData.MapNavigationViewEffect
import pl.norririo.treespot.appGuide.map2.navigation.viewData.MapNavigationViewResult
import pl.norririo.treespot.appGuide.map2.navigation.viewData.MapNavigationViewState
import pl.norririo.treespot.appGuide.poi.Poi
import pl.norririo.treespot.appGuide.search.SearchRepository
import pl.norririo.treespot.appGuideUi.searchResult.SearchResult
import pl.norririo.treespot.application_core.LocationRequests
import pl.norririo.treespot.coretreespotbridge.extensions.toLatLngAlt
import pl.norririo.treespot.coretreespotbridge.router.point.RoutePoint
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.place.repository.PlaceRepository
import pl.norririo.treespot.guideCommon.segment.GpxSegment
import pl.norririo.treespot.guideCommon.segment.SegmentWithAttribute
import pl.norririo.treespot.guideCommon.segment.attribute.SegmentAttribute
import pl.norririo.treespot.guideCommon.trip.repository.TripRepository
import pl.norririo.treespot.treespotCommon.location.toLatLngAlt as toLatLngAltFromLocation

/**
 * Repositories turn a picked SearchResult into coordinates and routeFinder turns two coordinates
 * into a trace; every background job is started with the view model's own launch.
 */
class MapNavigationViewModel(
    private val routeFinder: RouteFinder,
    private val searchRepository: SearchRepository,
    private val tripRepository: TripRepository,
    private val placeRepository: PlaceRepository,
) : BaseCoroutineViewModel() {

    /**
     * Holds the route built by the most recent successful findRoute; each success overwrites it,
     * and startNavigation reads it back to fill its effect.
     */
    private var navigationMapRoute: MapRoute? = null


    /**
     * Never assigned directly in the shown code; it changes only through the scanMap source
     * registered in init.
     */
    private var mutableStateData: MediatorLiveData<MapNavigationViewState> =
        MediatorLiveData()

    val stateData: LiveData<MapNavigationViewState> = mutableStateData

    /**
     * Results are the only input to the state; some callers post them from coroutines, while
     * others set value directly and so must run on the main thread.
     */
    private var mutableResultData: MutableLiveData<MapNavigationViewResult>

    /**
     * postEvent wraps each effect in a LifecycledObject, keeping one-shot outcomes apart from the
     * persistent state.
     */
    private var mutableEffectData: MutableLiveData<LifecycledObject<MapNavigationViewEffect>>

    val effectData: LiveData<LifecycledObject<MapNavigationViewEffect>>


    /**
     * Kotlin runs initializers from top to bottom, so this block must stay below
     * mutableStateData's declaration, or scanMap would be called on a field that is still null.
     */
    init {
        mutableResultData = MutableLiveData()
        mutableEffectData = MutableLiveData()
        effectData = mutableEffectData

        // Starts from an empty MapNavigationViewState and hands each new result, together with the
        // latest state, to mapResultToState.
        mutableStateData.scanMap(
            MapNavigationViewState(),
            mutableResultData,
            ::mapResultToState
        )
    }

    /**
     * Delegates the transition to the result itself, so a new result type needs its own
     * toViewState rather than a change here.
     */
    private fun mapResultToState(
        lastState: MapNavigationViewState,
        result: MapNavigationViewResult
    ) = result.toViewState(lastState)

    /**
     * Start and end queries each get their own DebounceLaunch instance, so typing in one field
     * goes through a different instance than the other.
     */
    private val startPointDebounce = DebounceLaunch(this)
    private val endPointDebounce = DebounceLaunch(this)

    fun queryForStartPoint(query: String) {
        startPointDebounce.launch(200.milliseconds) {
            // The start-point search differs from the end-point search only in the third argument:
            // 3 here against 10.
            val searchResults =
                searchRepository.query(query, 1, 3, 1)

            // postValue hands the value over to the main thread, so this works from whichever
            // thread the debounced block runs on.
            mutableResultData.postValue(
                MapNavigationViewResult.StartPointLoaded(
                    searchResults
                )
            )
        }
    }

    fun queryForEndPoint(query: String) {
        endPointDebounce.launch(200.milliseconds) {
            val searchResults =
                searchRepository.query(
                    query,
                    1,
                    10,
                    1
                )

            mutableResultData.postValue(
                MapNavigationViewResult.EndPointLoaded(
                    searchResults
                )
            )
        }
    }

    /**
     * Runs the route search on the IO dispatcher and answers with exactly one effect:
     * OnNavigationRouteStarted on success, CouldntFindRoute otherwise.
     */
    fun startNavigation(navigationType: NavigationType) {
        launch(DispatcherProvider.IO) {

            val foundRoute = findRoute(navigationType)

            if (foundRoute != null) {
                // The effect carries navigationMapRoute, which findRoute assigned just before
                // returning that same non-null route.
                mutableEffectData.postEvent(
                    MapNavigationViewEffect.OnNavigationRouteStarted(
                        navigationMapRoute!!
                    )
                )
            } else {
                mutableEffectData.postEvent(MapNavigationViewEffect.CouldntFindRoute)
            }
        }
    }

    /**
     * Any failure inside, from a missing endpoint to a routeFinder exception, is caught by
     * runCatching and becomes null.
     */
    private suspend fun findRoute(navigationType: NavigationType): MapRoute? {
        return runCatching {

            // A missing point fails at the !! below, and a point held as
            // SelectedNavigationPoint.Message fails this cast; both cases end as a null route.
            val from = mutableStateData.value?.selectedStartPoint as SelectedNavigationPoint.Position?
            val to = mutableStateData.value?.selectedEndPoint as SelectedNavigationPoint.Position?


            val route = routeFinder.find(
                from!!.position,
                to!!.position,
                navigationType
            )

            // Wraps the whole trace as a single segment, copying latitude, longitude and altitude
            // point by point into RoutePoint.
            val mapSegment = GpxSegment(
                -1,
                0,
                0L,
                route.trace.map { RoutePoint(it.latitude, it.longitude, it.altitude) }
            )

            val segments = listOf(
                SegmentWithAttribute(
                    mapSegment,
                    SegmentAttribute.createEmpty(1)
                )
            )

            // Fixed average speeds give a rough travel time; the when has no else, so every
            // NavigationType value needs a branch here.
            val velocity = when (navigationType) {
                NavigationType.FOOT -> 5.0 //km/h
                NavigationType.BIKE -> 15.0 //km/h
                NavigationType.CAR -> 60.0 //km/h
            }

            // Example: a 12 km bike route gives 12 / 15 = 0.8 h, and 0.8 * 60 = 48 minutes.
            val timeOfTravelInHours = route.length.inKilometers / velocity
            val timeOfTravelInMinutes = timeOfTravelInHours * 60

            // The title joins both endpoint names, so a start named A and an end named B give "A -
            // B".
            navigationMapRoute = MapRoute(
                "${from.name} - ${to.name}",
                Photo.Resource(R.drawable.navigate_green),
                timeOfTravelInMinutes.minutes,
                route.length,
                segments,
                emptyList(),
                MapRouteDetailConnection.CannotStartDetail,
                route.navigation
            )
            // Returned as the lambda's value, so runCatching yields the same route that was just
            // stored.
            navigationMapRoute
        }.getOrNull()
    }

    /**
     * Previews a route without starting navigation, always with the bike profile; on failure
     * nothing is posted, and the returned Job lets callers wait for or cancel the work.
     */
    fun showRoute(): Job {
        return launch(DispatcherProvider.IO) {
            findRoute(NavigationType.BIKE)?.let {
                mutableEffectData.postEvent(
                    MapNavigationViewEffect.OnNavigationRouteCreated(
                        it
                    )
                )
            }
        }
    }

    /**
     * Resolves the pick inside a coroutine because the trip, place and location lookups suspend.
     */
    fun onStartPointResultSelected(result: SearchResult) {
        launch {
            val point = mapToSelectedNavigationPoint(result)
            // A null point, as from SELECT_FROM_MAP, leaves the current start point in state
            // unchanged.
            point?.let { mutableResultData.postValue(MapNavigationViewResult.StartPointSelected(it)) }

            // Only Position points produce a StartPositionSelected effect; a Message point reaches
            // the state but posts no effect.
            dispatchStartPointSelected((point as? SelectedNavigationPoint.Position)?.position)

            // A result flagged isSelectNavigationPoint switches the screen to picking the start
            // from the map, which onMapClicked and onPoiClicked read later.
            if (result.isSelectNavigationPoint)
                mutableResultData.changeValue(
                    MapNavigationViewResult.SelectNavigationPointStateChanged(
                        SelectingNavigationPointState.START
                    )
                )
        }


    }

    /**
     * Mirrors onStartPointResultSelected for the end point and ends in the END selection state.
     */
    fun onEndPointResultSelected(result: SearchResult) {
        launch {
            val point = mapToSelectedNavigationPoint(result)
            point?.let { mutableResultData.postValue(MapNavigationViewResult.EndPointSelected(it)) }

            dispatchEndPointSelected((point as? SelectedNavigationPoint.Position)?.position)

            if (result.isSelectNavigationPoint)
                mutableResultData.changeValue(
                    MapNavigationViewResult.SelectNavigationPointStateChanged(
                        SelectingNavigationPointState.END
                    )
                )
        }
    }

    /**
     * The two built-in choices shown in place of search results after a field is cleared.
     */
    private val customs = listOf(
        SearchResult.Custom.USER_LOCATION,
        SearchResult.Custom.SELECT_FROM_MAP
    )

    /**
     * Resets the start list to the built-in choices and tells the view that the start position was
     * removed.
     */
    fun clearStartSelection() {
        mutableResultData.postValue(
            MapNavigationViewResult.StartPointLoaded(
                customs
            )
        )
        mutableEffectData.postEvent(
            MapNavigationViewEffect.StartPositionCleared
        )

    }

    fun clearEndSelection() {
        mutableResultData.postValue(
            MapNavigationViewResult.EndPointLoaded(
                customs
            )
        )
        mutableEffectData.postEvent(
            MapNavigationViewEffect.EndPositionCleared
        )
    }

    /**
     * A null position, coming from a Message point or from no point, posts nothing.
     */
    private fun dispatchEndPointSelected(position: LatLngAlt?) {
        position?.let { mutableEffectData.postEvent(MapNavigationViewEffect.EndPositionSelected(it)) }
    }

    private fun dispatchStartPointSelected(position: LatLngAlt?) {
        position?.let { mutableEffectData.postEvent(MapNavigationViewEffect.StartPositionSelected(it)) }
    }


    /**
     * Every SearchResult subtype is handled here; SelectedLocation, produced by map taps, already
     * carries its coordinates and needs no lookup.
     */
    private suspend fun mapToSelectedNavigationPoint(
        result: SearchResult
    ): SelectedNavigationPoint? {
        return when (result) {
            is SearchResult.Trip -> onTripSelected(result)
            is SearchResult.Poi -> onPlaceSelected(result)
            is SearchResult.Location -> onLocationSelected(result)
            is SearchResult.Custom -> onCustomSelected(result)
            is SearchResult.SelectedLocation -> {
                SelectedNavigationPoint.Position(
                    result.latLngAlt,
                    result.name
                )
            }
        }
    }

    private suspend fun onCustomSelected(custom: SearchResult.Custom): SelectedNavigationPoint? {
        // Any Custom value other than these two throws IllegalArgumentException.
        return when (custom) {
            SearchResult.Custom.USER_LOCATION -> {
                // Suspends until the fast location request delivers a fix; the resulting point is
                // named by its formatted coordinates.
                LocationRequests.fastLocationRequest.waitForLocation(
                    CoroutinePermissions.instance,
                    3
                ).toLatLngAltFromLocation()?.let {
                    // When no position comes back, a Message with the localized location-error
                    // text is returned instead, and findRoute later treats such a point as a
                    // failure.
                    SelectedNavigationPoint.Position(
                        it,
                        it.toGeographicCoordinateFormat()
                    )
                } ?: SelectedNavigationPoint.Message(Core.appContext.getString(R.string.msg_location_error))
            }

            // Returns null, so no point is selected; the caller's isSelectNavigationPoint check
            // then decides whether map picking starts.
            SearchResult.Custom.SELECT_FROM_MAP -> null
            else -> throw IllegalArgumentException()
        }
    }

    private fun onLocationSelected(result: SearchResult.Location): SelectedNavigationPoint {
        return SelectedNavigationPoint.Position(
            result.location.position,
            result.location.name
        )
    }

    private suspend fun onPlaceSelected(poi: SearchResult.Poi): SelectedNavigationPoint {
        // Because of the !!, a place missing from the repository throws here instead of giving a
        // null point.
        val place = placeRepository.getPlace(ItemId.fromId(poi.id))!!
        return SelectedNavigationPoint.Position(
            place.position,
            place.name
        )
    }

    private suspend fun onTripSelected(trip: SearchResult.Trip): SelectedNavigationPoint {
        val foundTrip = tripRepository.getTrip(ItemId.fromId(trip.id))

        return SelectedNavigationPoint.Position(
            foundTrip.position,
            foundTrip.name
        )
    }

    /**
     * The SwapPoints result does all the work when it is folded into state; no effect is posted.
     */
    fun swapPoints() {
        mutableResultData.postValue(MapNavigationViewResult.SwapPoints)
    }

    /**
     * When a START or END pick is pending, turns the tap into that endpoint, then always ends
     * picking mode; returns whether the tap was used.
     */
    fun onMapClicked(latLng: LatLng): Boolean {
        when (getSelectingNavigationState()) {
            SelectingNavigationPointState.START -> {
                onStartPointResultSelected(
                    SearchResult.SelectedLocation(
                        latLng.toLatLngAlt()
                    )
                )
            }
            SelectingNavigationPointState.END -> {
                onEndPointResultSelected(
                    SearchResult.SelectedLocation(
                        latLng.toLatLngAlt()
                    )
                )
            }
            SelectingNavigationPointState.NONE -> Unit
        }

        // The click is consumed while a point selection is still in progress
        val isConsumed = getSelectingNavigationState() != SelectingNavigationPointState.NONE

        // Must come after the isConsumed check, or every tap would look unconsumed; setting value
        // directly requires the main thread.
        mutableResultData.value = MapNavigationViewResult.SelectNavigationPointStateChanged(
            SelectingNavigationPointState.NONE
        )

        return isConsumed
    }

    /**
     * Falls back to NONE before the first state has been emitted.
     */
    private fun getSelectingNavigationState(): SelectingNavigationPointState =
        stateData.value?.selectingNavigationPointState ?: SelectingNavigationPointState.NONE

    /**
     * Assigns value directly, so it must be called on the main thread.
     */
    fun clearSelectPointState() {
        mutableResultData.value = MapNavigationViewResult.SelectNavigationPointStateChanged(
            SelectingNavigationPointState.NONE
        )
    }

    /**
     * Also a direct value assignment, so it must be called on the main thread.
     */
    fun clearAll() {
        mutableResultData.value = MapNavigationViewResult.ClearAllNavigation
    }

    /**
     * Same flow as onMapClicked, but the tapped POI is wrapped as a SearchResult.Poi, so its
     * coordinates come from placeRepository.
     */
    fun onPoiClicked(poi: Poi): Boolean {
        when (getSelectingNavigationState()) {
            SelectingNavigationPointState.START -> {
                onStartPointResultSelected(
                    SearchResult.Poi(
                        poi.item.id,
                        poi.item.name,
                        Photo.Resource(
                            R.drawable.ic_map_marker
                        )
                    )
                )
            }
            SelectingNavigationPointState.END -> {
                onEndPointResultSelected(
                    SearchResult.Poi(
                        poi.item.id,
                        poi.item.name,
                        Photo.Resource(
                            R.drawable.ic_map_marker
                        )
                    )
                )
            }
            SelectingNavigationPointState.NONE -> Unit
        }

        // The click is consumed while a point selection is still in progress
        val isConsumed = getSelectingNavigationState() != SelectingNavigationPointState.NONE

        mutableResultData.value = MapNavigationViewResult.SelectNavigationPointStateChanged(
            SelectingNavigationPointState.NONE
        )

        return isConsumed

    }


}
