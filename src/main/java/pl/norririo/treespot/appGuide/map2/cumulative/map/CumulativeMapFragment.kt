/*
 * Shows a map that draws accumulated trip segments, places, events, user points, navigation
 * markers and a route recorder, all driven by the activity-shared CumulativeMapViewModel. Setup
 * runs in onViewStateRestored once the base class has its view: it starts the router, applies
 * insets, prepares user location, issues the port's load policies, then observes view state and
 * one-shot effects. Each rendered state replaces the POI markers, redraws the global and selected
 * segment layers, toggles navigation markers and is kept for the back handler. Map taps go first
 * to the navigation view model and reach the cumulative view model only when it declines them,
 * while trip, place and filter choices leave through the host port.
 */
package pl.norririo.treespot.appGuide.map2.cumulative.map

import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.activity.addCallback
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import library.admistad.pl.map_library.CameraUpdate.zoom
import library.admistad.pl.map_library.LayerPicker.Tile.DefaultTileFactory
import library.admistad.pl.map_library.Poi.PoiCreator
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import pl.norririo.framework.core.insets.getActivityInsets
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.framework.core_treespot_framework.router.style.RouterStylist
import pl.norririo.framework.guide.router.RouterInitializationService
import pl.norririo.library.android_utils_library.ParentActivityDelegate
import pl.norririo.library.android_utils_library.lazyFragment
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.mvvm.architecture.liveData.observeEvent
import pl.norririo.library.mvvm.architecture.liveData.observeSkipNull
import pl.norririo.library.view_utils_library.dip
import pl.norririo.library.view_utils_library.getAttrColorRes
import pl.norririo.library.view_utils_library.loadColor
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.map_engine.cameraUpdate.CameraPositionUpdate
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.appGuide.location.locationButton.UserLocationButton
import pl.norririo.treespot.appGuide.location.locationButton.UserLocationButtonState
import pl.norririo.treespot.appGuide.location.locationButton.UserLocationViewModel
import pl.norririo.treespot.appGuide.map.BaseMapFragment
import pl.norririo.treespot.appGuide.map.SegmentDraftsman
import pl.norririo.treespot.appGuide.map.cloud.TripCloudView
import pl.norririo.treespot.appGuide.map2.CustomTileFactory
import pl.norririo.treespot.appGuide.map2.cumulative.map.viewData.CumulativeMapViewEffect
import pl.norririo.treespot.appGuide.map2.cumulative.map.viewData.CumulativeMapViewState
import pl.norririo.treespot.appGuide.map2.navigation.MapNavigationViewModel
import pl.norririo.treespot.appGuide.poi.Poi
import pl.norririo.treespot.appGuide.poi.PoiIconGenerator
import pl.norririo.treespot.appGuide.poi.PoiInfoWindowAdapter
import pl.norririo.treespot.appGuide.recording.MapRouteRecorder
import pl.norririo.treespot.coretreespotbridge.extensions.toLatLngAlt
import pl.norririo.treespot.coretreespotbridge.map.MapSegment
import pl.norririo.treespot.coretreespotbridge.router.Router
import pl.norririo.treespot.guideCommon.cumulativeMap.CumulativeMapAnimatePolicy
import pl.norririo.treespot.guideCommon.cumulativeMap.CumulativeMapLoadPolicy
import pl.norririo.treespot.guideCommon.cumulativeMap.DefaultCumulativeMapAnimator
import pl.norririo.treespot.guideCommon.item.BaseItem
import pl.norririo.treespot.guideCommon.place.Place
import pl.norririo.treespot.guideCommon.segment.StylableSegment
import pl.norririo.treespot.guideCommon.trip.Trip

class CumulativeMapFragment : BaseMapFragment() {

    /**
     * Set at the end of every render and read by the back callback to decide whether a press
     * deselects a trip; null until the first state arrives.
     */
    private var lastViewState: CumulativeMapViewState? = null

    /**
     * Host-side contract resolved through ParentActivityDelegate; every trip, place, filter and
     * empty-click choice leaves the fragment through it.
     */
    private val port by ParentActivityDelegate<CumulativeMapPort>()

    override val baseMapLayoutId: Int
        get() = R.layout.fragment_cumulative_map

    /**
     * Needs the view and its buttons, so it must first be read after the view exists;
     * onViewStateRestored does that. A view made again gets a recorder of its own.
     */
    private val mapRouteRecorder by lazyFragment {
        MapRouteRecorder(
            mapView = mapView,
            userLocationStateEmitter = observeUserLocation(),
            playPauseImageView = requireView().findViewById(R.id.play_pause_button),
            saveButton = requireView().findViewById(R.id.save_button),
            context = context
        )
    }

    /**
     * Koin's sharedViewModel scopes these to the activity, so the same instances are seen by
     * sibling fragments and outlive this fragment's view.
     */
    private val userLocationViewModel by sharedViewModel<UserLocationViewModel>()

    private val viewModel by sharedViewModel<CumulativeMapViewModel>()

    private val navigationViewModel by sharedViewModel<MapNavigationViewModel>()

    override val tileFactory: DefaultTileFactory by lazy { CustomTileFactory(context) }

    /**
     * Built on first use in render or click handling, after the map view exists.
     */
    private val poiCreator by lazyFragment<PoiCreator<Poi>> { createPoiCreator() }

    private val cloudView by lazyFragment { createCloudView() }

    /**
     * Two separate draftsmen keep the full segment set and the highlighted trip on independent
     * layers, so clearing the selection leaves the global drawing intact.
     */
    private val globalDraftsman by lazyFragment { createDraftsman() }

    private val selectedDraftsman by lazyFragment { createDraftsman() }

    private val mapNavigationOverlay by lazyFragment { CumulativeMapNavigationOverlay(mapView) }

    /**
     * setupRouter comes first so a stopped router is started before setupClicks and later renders
     * post work to it; watchSession is the first read of the lazy recorder, which needs the view
     * and its buttons.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        setupRouter()
        setupInsets()
        setupUserLocation()
        setupMapPolicies()
        setupViewModel()
        setupClicks()
        setupOnBackClicked()
        mapRouteRecorder.watchSession()
    }

    /**
     * Shows the recording control and switches the location button to follow mode so the camera
     * tracks the user while recording.
     */
    fun showRecording() {
        mapRouteRecorder.showRecordingButton()
        userLocationViewModel.setButtonState(UserLocationButtonState.FOLLOW_LOCATION)
    }

    private fun setNavigationPoint(latLng: LatLngAlt) {
        port.selectEndNavigationPoint(latLng)
    }

    private fun setupOnBackClicked() {
        // Bound to viewLifecycleOwner, so the callback is removed with the view and a fresh one is
        // added each time the view is made again.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            // Without a selected trip the callback disables itself so the press reaches the activity
            val hasSelectedTrip = lastViewState?.selectedTrip != null
            isEnabled = hasSelectedTrip
            if (hasSelectedTrip) {
                port.deselectTrip()
            } else {
                // isEnabled is false here, so this press goes on to the next callback or the
                // activity instead of coming back into this one; then the callback is on again for
                // a trip selected later.
                requireActivity().onBackPressed()
                isEnabled = true
            }
        }

    }

    private fun setupViewModel() {
        // The animator is built from the port's animate policy and registered again on every view
        // creation.
        viewModel.registerAnimator(DefaultCumulativeMapAnimator(policy = port.getPolicy().animatePolicy))
        viewModel.viewStateData.observeSkipNull(viewLifecycleOwner) { renderViewState(it) }
        viewModel.viewEffectData.observeEvent(viewLifecycleOwner) { resolveViewEffect(it) }
    }

    private fun setupMapPolicies() {
        // Each policy from the port triggers exactly one load; for example a list of Trip and
        // Places loads segments and POIs but no events.
        port.getPolicy().loadPolicies.forEach { policy ->
            when (policy) {
                is CumulativeMapLoadPolicy.Trip -> viewModel.loadSegments(policy.modifiers)
                is CumulativeMapLoadPolicy.Places -> viewModel.loadPois(policy.modifiers)
                is CumulativeMapLoadPolicy.Events -> viewModel.loadEvents(policy.modifiers)
            }
        }
    }

    private fun setupUserLocation() {
        prepareUserLocationPosition(userLocationViewModel)
        val locationButton = requireView().findViewById<UserLocationButton>(R.id.location_button)
        prepareUserLocationButton(locationButton, userLocationViewModel)
    }

    private fun setupInsets() {
        // Margins are set to dip(8) plus the current inset on each emission rather than added to
        // the old margin, so repeated insets never pile up; with dip(8) at 16 px and a 24 px top
        // inset the top margin is 40 px.
        getActivityInsets().observeSkipNull(viewLifecycleOwner) { insets ->
            requireView().findViewById<ImageButton>(R.id.map_layer_button).run {
                val params = layoutParams as ViewGroup.MarginLayoutParams
                params.topMargin = dip(8) + insets.systemWindowInsetTop
                params.leftMargin = dip(8) + insets.systemWindowInsetLeft
                // Reassigning layoutParams is what makes the view pick up the changed margins.
                layoutParams = params
            }

            // The location button mirrors the layer button on the right edge, using the right
            // inset instead of the left.
            requireView().findViewById<UserLocationButton>(R.id.location_button).run {
                val params = layoutParams as ViewGroup.MarginLayoutParams
                params.topMargin = dip(8) + insets.systemWindowInsetTop
                params.rightMargin = dip(8) + insets.systemWindowInsetRight
                layoutParams = params
            }
        }


    }

    private fun setupRouter() {
        val router = TreespotApplication.controlledRouter

        if (router.isAlive.not()) {
            RouterInitializationService.defaultStart()
        }
    }

    private fun setupClicks() {
        // The click action is registered inside the posted block so that the router it captures
        // can be handed to every later map click.
        TreespotApplication.controlledRouter.post { router ->
            mapView.addOnMapClickAction { map, latLng ->
                val handledByNavigationViewModel = navigationViewModel.onMapClicked(latLng)
                if (handledByNavigationViewModel.not()) onMapClicked(latLng, map, router)
                false
            }
        }

        requireView().findViewById<ImageButton>(R.id.filter_poi_button).onClick {
            port.openPlaceFilter()
        }
    }

    /**
     * Converts the tap to LatLngAlt and passes the current zoom so the view model can judge what
     * lies under the tap at that scale.
     */
    internal fun onMapClicked(latLng: LatLng, map: GoogleMap, router: Router) {
        viewModel.onMapClicked(latLng.toLatLngAlt(), map.zoom, router)
    }

    /**
     * Effects arrive through observeEvent, so each is handled once and not replayed when the view
     * is recreated.
     */
    private fun resolveViewEffect(viewEffect: CumulativeMapViewEffect) {
        when (viewEffect) {
            is CumulativeMapViewEffect.MoveToPosition -> {
                mapView.runOnMap { map ->
                    moveMap(viewEffect.cameraPositionUpdate, map)
                }
            }
            is CumulativeMapViewEffect.ClickedInMap -> {
                // A tap on empty map informs the host and dismisses any open trip cloud.
                port.onEmptyPlaceInMapClicked()

                cloudView.removeCloud(mapView)
            }
            is CumulativeMapViewEffect.ShowClickedTrips -> {
                val trips = viewEffect.trips
                // Tapping a trip in this cloud leads to onTripSelected through the callback set in
                // createCloudView.
                cloudView.bind(trips, mapView)
            }
            is CumulativeMapViewEffect.OnTripSelected -> {
                animateCamera(viewEffect.mapRoute.segments)
            }
            is CumulativeMapViewEffect.OnNavigationStartPointSelected -> {
                // Both navigation points centre the camera at a fixed zoom of 10.0.
                animateCamera(CameraPositionUpdate.ToPointZoom(viewEffect.position,10.0))
            }
            is CumulativeMapViewEffect.OnNavigationEndPointSelected -> {
                animateCamera(CameraPositionUpdate.ToPointZoom(viewEffect.position,10.0))
            }
        }
    }

    private fun animateCamera(update: CameraPositionUpdate) {
        mapView.runOnMap { moveMap(update, it) }
    }

    private fun animateCamera(trips: List<MapSegment>) {
        // Fits the camera to the selected trip's segments with 80 dp of padding.
        val cameraUpdate = CumulativeMapAnimatePolicy.ToTrips(dip(80), true)
            .createCameraUpdate(trips)
        mapView.runOnMap { moveMap(cameraUpdate, it) }
    }

    private fun renderViewState(state: CumulativeMapViewState) {
        // All four POI lists are merged and handed over whole on every render, replacing the
        // previous set.
        val pois = state.pois + state.morPois + state.eventPois + state.userPois
        poiCreator.setItems(pois)

        // Own styles are used only when every segment is Styled; a single unstyled segment makes
        // the whole list one primary colour at scale 1.5. An empty list passes all() and draws
        // nothing styled.
        if (state.segments.all { it is StylableSegment.Styled }) {
            globalDraftsman.draw(state.segments.map { it as StylableSegment.Styled })
        } else {
            globalDraftsman.draw(
                segments = state.segments,
                styling = RouterStylist.OneColorStyling(
                    color = loadColor(context.getAttrColorRes(R.attr.colorPrimary)),
                    scale = 1.5f
                )
            )
        }

        // Router segments outside this state are hidden so only the rendered ones stay visible.
        hideOtherSegments(state.segments)

        val selectedTrip = state.selectedTrip
        if (selectedTrip != null) {
            // The selected trip is drawn on its own layer from its main-path segments, wrapped as
            // Normal and coloured with the primary colour at default scale.
            selectedDraftsman.draw(
                segments = selectedTrip.segmentsFromMainPath.map { StylableSegment.Normal(it) },
                styling = RouterStylist.OneColorStyling(
                    color = loadColor(context.getAttrColorRes(R.attr.colorPrimary))
                )
            )

        } else {
            selectedDraftsman.clear()
        }

        if (state.navigationStartPoint != null) {
            mapNavigationOverlay.showStartMarker(state.navigationStartPoint)
        } else {
            mapNavigationOverlay.hideStartMarker()
        }

        if (state.navigationEndPoint != null) {
            mapNavigationOverlay.showEndMarker(state.navigationEndPoint)
        } else {
            mapNavigationOverlay.hideEndMarker()
        }

        // Stored last, so the back callback always sees the state that was fully rendered.
        lastViewState = state
    }

    private fun hideOtherSegments(segments: List<MapSegment>) {
        // Runs posted on the router, possibly after render returns: first every segment is hidden,
        // then those from the state are shown again by id, and ids missing from segmentMap are
        // skipped.
        TreespotApplication.controlledRouter.post { router ->
            val map = router.segmentMap

            router.allSegments.forEach { segment ->
                segment.isHidden = true
            }

            segments.forEach { segment ->
                map[segment.id]?.isHidden = false
            }
        }
    }

    private fun onItemSelected(item: BaseItem) {
        // Only Place items are forwarded; other BaseItem types are ignored.
        when (item) {
            is Place -> port.selectPlace(item.id)
        }
    }

    private fun onTripSelected(trip: Trip) {
        // The cloud is removed after the host is told, so it closes once a trip is chosen from it.
        port.selectTrip(id = trip.id)
        cloudView.removeCloud(mapView)
    }

    private fun createPoiCreator(): PoiCreator<Poi> {
        // A marker tap goes to the navigation view model, while a tap on the icon property selects
        // the place through onItemSelected.
        return PoiCreator(
            mapView = mapView,
            context = context,
            adapter = PoiInfoWindowAdapter(context),
            markerPriority = 3,
            onPoiClicked = {
                navigationViewModel.onPoiClicked(it)
            },
            onPoiIconPropertyClicked = { poi, _ ->
                onItemSelected(poi.item)
            },
            onInfoWindowClicked = { true },
            iconGenerator = PoiIconGenerator(requireContext())
        )
    }

    private fun createCloudView(): TripCloudView {
        // The cloud lives in the map view's cloudContainer and routes trip taps back to
        // onTripSelected.
        return TripCloudView(mapView.cloudContainer)
            .apply {
                onTripClicked = { onTripSelected(it) }
            }
    }

    private fun createDraftsman(): SegmentDraftsman {
        // Each call returns a new draftsman, giving the two segment layers separate instances.
        return SegmentDraftsman(mapView)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Lets the recorder release its resources for this view; the next view creates its own
        // recorder.
        mapRouteRecorder.doOnDestroyView()
    }

}
