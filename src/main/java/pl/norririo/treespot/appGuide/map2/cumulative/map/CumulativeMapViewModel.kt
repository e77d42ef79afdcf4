/*
 * Every change to the map's content is a CumulativeMapViewResult set on mutableResultData. scanMap
 * folds each result into the view state, starting from an empty CumulativeMapViewState. One-off
 * actions go out as effects on viewEffectData: camera moves, map taps, route selection and
 * navigation points. Places, events and segments load in the view model's coroutines. After each
 * load the registered animator may answer with a camera update, which becomes a MoveToPosition
 * effect. Without an animator, loads change only the state.
 */
package pl.norririo.treespot.appGuide.map2.cumulative.map

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.launch
import pl.norririo.framework.core_treespot_framework.router.style.RouterStylist
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.lifecycledObject.LifecycledObject
import pl.norririo.library.mvvm.architecture.liveData.postEvent
import pl.norririo.library.mvvm.architecture.liveData.scanMap
import pl.norririo.library.mvvm.architecture.viewModel.BaseCoroutineViewModel
import pl.norririo.library.units.distance.meters
import pl.norririo.map_engine.cameraUpdate.CameraPositionUpdate
import pl.norririo.treespot.appGuide.map2.cumulative.map.viewData.CumulativeMapViewEffect
import pl.norririo.treespot.appGuide.map2.cumulative.map.viewData.CumulativeMapViewResult
import pl.norririo.treespot.appGuide.map2.cumulative.map.viewData.CumulativeMapViewState
import pl.norririo.treespot.appGuide.map2.cumulative.route.MapRoute
import pl.norririo.treespot.coretreespotbridge.router.Router
import pl.norririo.treespot.guideCommon.cumulativeMap.DefaultCumulativeMapAnimator
import pl.norririo.treespot.guideCommon.event.repository.EventRepository
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.modifier.ItemModifier
import pl.norririo.treespot.guideCommon.place.repository.PlaceRepository
import pl.norririo.treespot.guideCommon.segment.StylableSegment
import pl.norririo.treespot.guideCommon.segment.StyledSegmentsRepository
import pl.norririo.treespot.guideCommon.trip.ClickedTrips
import pl.norririo.treespot.guideCommon.trip.repository.TripRepository
import kotlin.math.pow

/**
 * The cumulative map: the places, events and trip lines loaded for the policy, the selected route
 * and the navigation points; the camera moves as the registered animator asks.
 */
class CumulativeMapViewModel(
    private val placeRepository: PlaceRepository,
    private val eventRepository: EventRepository,
    private val styledSegmentsRepository: StyledSegmentsRepository,
    private val tripRepository: TripRepository
) : BaseCoroutineViewModel() {

    /**
     * A MediatorLiveData, so scanMap can add the result stream as its source.
     */
    private val mutableViewStateData = MediatorLiveData<CumulativeMapViewState>()
    val viewStateData: LiveData<CumulativeMapViewState> = mutableViewStateData

    /**
     * Private; results enter only through the public methods below.
     */
    private val mutableResultData = MutableLiveData<CumulativeMapViewResult>()

    private val mutableViewEffectData = MutableLiveData<LifecycledObject<CumulativeMapViewEffect>>()
    val viewEffectData: LiveData<LifecycledObject<CumulativeMapViewEffect>> = mutableViewEffectData

    /**
     * Null until registerAnimator, so loads before that never move the camera.
     */
    private var animator: DefaultCumulativeMapAnimator? = null

    /** The place filter last loaded. */
    var placeCurrentModifiers: List<ItemModifier> = emptyList()
        private set

    init {
        // Each result turns the previous state into the next through its toViewState, in the order
        // the results are set.
        mutableViewStateData.scanMap(CumulativeMapViewState(), mutableResultData) { state, result ->
            result.toViewState(state)
        }
    }

    /**
     * Replaces any earlier animator; only the latest one is asked.
     */
    fun registerAnimator(animator: DefaultCumulativeMapAnimator) {
        this.animator = animator
    }

    /**
     * A segment with no colour in paramColors for its id keeps what the repository gave it.
     */
    fun loadSegments(modifiers: List<ItemModifier>) = launch {
        // A trip with a colour from LOAD_ROUTER_PARAM_COLORS is drawn in it.
        val segments = styledSegmentsRepository.getSegments(modifiers).map { segment ->
            RouterStylist.paramColors[segment.segment.segment.segmentId.toInt()]
                ?.let { StylableSegment.Styled(segment.segment, it) } ?: segment
        }
        mutableResultData.value = CumulativeMapViewResult.SegmentsLoaded(segments)
        // The animator sees the recoloured segments, the same list the state got.
        animator?.onSegmentsLoaded(segments)?.let(::updateCamera)
    }

    fun loadPois(modifiers: List<ItemModifier>) = launch {
        // Recorded before the repository answers, so it reflects the request even while the load
        // runs or if it fails.
        placeCurrentModifiers = modifiers
        // Items without a position are dropped before both the state and the animator see them.
        val places = placeRepository.getPlaces(modifiers).filter { it.hasPosition }
        mutableResultData.value = CumulativeMapViewResult.PlacesLoaded(places)
        animator?.onItemsLoaded(places.map { it.position })?.let(::updateCamera)
    }

    /**
     * Records the modifiers again, exactly as loadPois does.
     */
    fun reloadPois(modifiers: List<ItemModifier>) = loadPois(modifiers)

    /**
     * Unlike places, the event modifiers are not kept.
     */
    fun loadEvents(modifiers: List<ItemModifier>) = launch {
        val events = eventRepository.getEvents(modifiers).filter { it.hasPosition }
        mutableResultData.value = CumulativeMapViewResult.EventsLoaded(events)
        animator?.onItemsLoaded(events.map { it.position })?.let(::updateCamera)
    }

    /**
     * Lists the trips whose shown lines pass within a finger's width (about 24 dp at this zoom) of
     * the point; with none there, the tap is on the empty map.
     */
    fun onMapClicked(latLngAlt: LatLngAlt, zoom: Float, router: Router) = launch {
        // Metres per dp on the web Mercator map at this latitude and zoom. At latitude 0 and zoom
        // 15: 156543.03 / 32768 ≈ 4.78 m. At latitude 60, cos halves it to about 2.39 m.
        val metersPerDp = EQUATOR_METERS_PER_DP * kotlin.math.cos(Math.toRadians(latLngAlt.latitude)) / 2.0.pow(zoom.toDouble())
        // 24 dp of ground. At latitude 0 and zoom 15 that is about 114.7 m.
        val reach = (TAP_DP * metersPerDp).meters
        // Hidden segments are skipped. Each consecutive pair of points is tested by the tap's
        // distance to the nearest point between them. A segment with one point has no pair and
        // never matches. A trip matched by several segments is listed once.
        val tripIds = router.allSegments
            .filter { segment -> !segment.isHidden && segment.points.zipWithNext().any { (a, b) -> latLngAlt.distanceToPoint(latLngAlt.closestPointBetween(a, b)) < reach } }
            .map { it.tripId }
            .distinct()
        if (tripIds.isEmpty()) {
            // No line nearby: the tap is reported as a plain map tap with its position.
            mutableViewEffectData.postEvent(CumulativeMapViewEffect.ClickedInMap(latLngAlt))
        } else {
            // Trips are fetched one at a time, in the order their first matching segment appears.
            val trips = tripIds.map { tripRepository.getTrip(ItemId(it)) }
            mutableViewEffectData.postEvent(CumulativeMapViewEffect.ShowClickedTrips(ClickedTrips(latLngAlt, trips)))
        }
    }

    fun clearNavigation() {
        // Navigation clearing only changes the state; no effect is posted.
        mutableResultData.value = CumulativeMapViewResult.OnNavigationCleared
    }

    fun removeSegments() {
        // An empty result list leaves no segments in the state.
        mutableResultData.value = CumulativeMapViewResult.SegmentsLoaded(emptyList())
    }

    /**
     * Also the target of the animator's answers after each load.
     */
    fun updateCamera(update: CameraPositionUpdate) =
        mutableViewEffectData.postEvent(CumulativeMapViewEffect.MoveToPosition(update))

    fun mapRouteSelected(mapRoute: MapRoute) {
        // The state and a one-off effect both learn of the selection.
        mutableResultData.value = CumulativeMapViewResult.OnTripSelected(mapRoute)
        mutableViewEffectData.postEvent(CumulativeMapViewEffect.OnTripSelected(mapRoute))
    }

    fun mapRouteDeselected() {
        mutableResultData.value = CumulativeMapViewResult.OnTripDeselected
    }

    /**
     * Only the state changes; the swap itself is the result's concern.
     */
    fun swapNavigationPoints() {
        mutableResultData.value = CumulativeMapViewResult.SwapNavigationPoints
    }

    fun showStartNavigationPoint(position: LatLngAlt) {
        // Showing a point updates the state and posts an effect; the hide methods below only
        // update the state.
        mutableResultData.value = CumulativeMapViewResult.OnNavigationStartPointSelected(position)
        mutableViewEffectData.postEvent(CumulativeMapViewEffect.OnNavigationStartPointSelected(position))
    }

    fun showEndNavigationPoint(position: LatLngAlt) {
        mutableResultData.value = CumulativeMapViewResult.OnNavigationEndPointSelected(position)
        mutableViewEffectData.postEvent(CumulativeMapViewEffect.OnNavigationEndPointSelected(position))
    }

    fun hideStartNavigationPoint() {
        mutableResultData.value = CumulativeMapViewResult.OnNavigationStartPointCleared
    }

    fun hideEndNavigationPoint() {
        mutableResultData.value = CumulativeMapViewResult.OnNavigationEndPointCleared
    }

    private companion object {
        /**
         * Half a typical fingertip each way is not assumed; the whole 24 dp is the distance limit
         * from the tap.
         */
        const val TAP_DP = 24
        // The map is 256 dp wide at zoom 0.
        const val EQUATOR_METERS_PER_DP = 40_075_016.686 / 256
    }
}
