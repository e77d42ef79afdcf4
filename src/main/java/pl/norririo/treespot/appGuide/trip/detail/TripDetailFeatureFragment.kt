/*
 * Shows a trip's detail screen: a map with floating buttons, a bottom sheet with the trip content
 * and places list, and a navigation panel. onViewCreated reads the item id, installs the sheet
 * callback, subscribes to featureViewModel's state and one-shot effects, and then asks it to load
 * the trip. The DetailLoaded effect hands the trip data on to the content and map view models.
 * Full-screen mode goes round a loop: sheet moves and button clicks report to featureViewModel,
 * and each rendered state hides or shows the sheet. All four view models are requested with the
 * same graph id R.id.feature_trip_detail.
 */
package pl.norririo.treespot.appGuide.trip.detail

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.github.coneys.coroutineLocation.state.LocationState
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.android.synthetic.main.fragment_trip_detail.*
import org.koin.core.parameter.parametersOf
import pl.norririo.framework.core.extensions.startGoogleMapNavigation
import pl.norririo.framework.guide.extensions.slug
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.mvvm.architecture.liveData.observeEvent
import pl.norririo.library.mvvm.architecture.liveData.observeSkipNull
import pl.norririo.library.view_utils_library.dip
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.library.view_utils_library.setVisibilityBoolean
import pl.norririo.library.view_utils_library.toast
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.appGuide.base.navGraphViewModel
import pl.norririo.treespot.appGuide.location.locationButton.UserLocationButtonState
import pl.norririo.treespot.appGuide.location.locationButton.UserLocationViewModel
import pl.norririo.treespot.appGuide.place.onTrip.OnTripPlaceViewHolderManager
import pl.norririo.treespot.appGuide.trip.detail.content.TripContentViewModel
import pl.norririo.treespot.appGuide.trip.detail.content.TripDetailPort
import pl.norririo.treespot.appGuide.trip.detail.map.TripMapViewModel
import pl.norririo.treespot.appGuide.trip.detail.view.BackgroundCreator
import pl.norririo.treespot.appGuide.trip.detail.view.TripSlideCallback
import pl.norririo.treespot.appGuide.trip.detail.view.VerticalPushView
import pl.norririo.treespot.appGuide.trip.detail.viewData.TripDetailFeatureViewEffect
import pl.norririo.treespot.appGuide.trip.detail.viewData.TripDetailFeatureViewState
import pl.norririo.treespot.appGuideUi.extensions.hideSheet
import pl.norririo.treespot.appGuideUi.extensions.showIfHidden
import pl.norririo.treespot.coretreespotbridge.extensions.toLatLng
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.item.itemId
import pl.norririo.treespot.guideCommon.item.putItemId
import pl.norririo.treespot.guideCommon.trip.TripDetail
import pl.norririo.treespot.treespotCommon.gallery.GalleryScreen

/**
 * Implements TripDetailPort so the sheet content can open a place or ask for navigation through
 * this fragment.
 */
class TripDetailFeatureFragment : Fragment(R.layout.fragment_trip_detail), TripDetailPort {

    /**
     * The slug from the arguments is passed as a Koin parameter when the view model is created; it
     * is null if the fragment has no arguments.
     */
    private val featureViewModel: TripDetailFeatureViewModel by navGraphViewModel(R.id.feature_trip_detail) {
        parametersOf(arguments?.slug)
    }

    private val contentViewModel: TripContentViewModel by navGraphViewModel(R.id.feature_trip_detail)
    private val tripMapViewModel: TripMapViewModel by navGraphViewModel(R.id.feature_trip_detail)
    private val userLocationViewModel: UserLocationViewModel by navGraphViewModel(R.id.feature_trip_detail)

    /**
     * Set in onViewCreated before prepareViewModel reads it; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var itemId: ItemId
    /**
     * The behavior is looked up again from the sliding view on each access, so it only works while
     * the view exists.
     */
    private val sheetBehavior: BottomSheetBehavior<FrameLayout>
        get() = BottomSheetBehavior.from(sliding)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws NullPointerException if the fragment was opened without arguments or without an
        // item id.
        itemId = arguments?.itemId!!
        // The sheet callback is installed before the observers, so sheet changes caused by the
        // first rendered state already reach onStateChanged.
        prepareSlidingView()
        prepareViewModel()
        prepareClickListeners()
        prepareUserLocationButton()
        trip_pois_recycler_view.initialize(OnTripPlaceViewHolderManager())
        trip_pois_recycler_view.onRowClickedListener { startPlaceDetail(it.id) }
    }

    private fun prepareUserLocationButton() {
        trip_detail_location_button.onClick { userLocationViewModel.onUserLocationButtonClicked() }
        userLocationViewModel.stateData.observeSkipNull(viewLifecycleOwner) {
            trip_detail_location_button.setState(it.buttonState)
            trip_detail_location_button.rotation = it.rotation
        }
    }

    private fun prepareClickListeners() {
        trip_detail_gallery_button.onClick {
            featureViewModel.onGalleryClicked()
        }

        trip_detail_poi_button.onClick {
            featureViewModel.onShowPoiClicked()
        }
        trip_detail_places_close_button.onClick {
            featureViewModel.closePoiMenu()
        }
        trip_detail_layers_button.onClick {
            tripMapViewModel.openLayerDialog()
        }
        trip_detail_navigation_state.setOnCloseClick {
            featureViewModel.stopNavigation()
        }
    }

    private fun prepareViewModel() {
        featureViewModel.viewEffectData.observeEvent(viewLifecycleOwner, ::resolveViewEffect)
        featureViewModel.viewStateData.observeSkipNull(viewLifecycleOwner, ::renderViewState)
        // load is called only after both observers are attached.
        featureViewModel.load(itemId)
    }

    /**
     * Reached both from a row click in the places list and from the content through
     * TripDetailPort; the id travels in the bundle to the place detail destination.
     */
    override fun startPlaceDetail(itemId: ItemId) {
        findNavController().navigate(
            R.id.action_navTripDetailFragment_to_place_detail_feature,
            Bundle().putItemId(itemId)
        )
    }

    private fun renderViewState(viewState: TripDetailFeatureViewState) {
        // Each render installs a new click listener that requests the opposite state. For example,
        // with showFullScreen true the sheet is hidden and a click switches the icon and sends
        // false; the next render then shows the sheet and installs a listener that sends true.
        if (viewState.showFullScreen) {
            sheetBehavior.hideSheet()
            trip_detail_full_screen_button.setImageResource(R.drawable.map_full_screen_false_icon)
            // The icon is changed at once on click, before the view model has sent the new state.
            trip_detail_full_screen_button.onClick {
                trip_detail_full_screen_button.setImageResource(R.drawable.map_full_screen_true_icon)
                featureViewModel.fullScreenStateChanged(false)
            }
        } else {
            sheetBehavior.showIfHidden()
            trip_detail_full_screen_button.setImageResource(R.drawable.map_full_screen_true_icon)
            trip_detail_full_screen_button.onClick {
                trip_detail_full_screen_button.setImageResource(R.drawable.map_full_screen_false_icon)
                featureViewModel.fullScreenStateChanged(true)
            }
        }
        // Each flag in the state sets the visibility of exactly one view; both places views follow
        // the same showPlacesMenu flag.
        trip_detail_gallery_button.setVisibilityBoolean(viewState.showGalleryButton)
        trip_detail_poi_button.setVisibilityBoolean(viewState.showPlacesButton)
        trip_detail_layers_button.setVisibilityBoolean(viewState.showLayersButton)
        trip_detail_location_button.setVisibilityBoolean(viewState.showLocationButton)
        trip_pois_recycler_view.setVisibilityBoolean(viewState.showPlacesMenu)
        trip_detail_places_close_button.setVisibilityBoolean(viewState.showPlacesMenu)
        trip_detail_navigation_state.setVisibilityBoolean(viewState.showNavigationPanel)
        // The places are copied into a new list on every render rather than passing the state's
        // own list.
        trip_pois_recycler_view.submitList(viewState.places.toMutableList())
        trip_detail_navigation_state.bind(viewState.navigationState)
    }

    /**
     * Used as an expression, so every effect type must have a branch; each branch runs for its
     * side effect.
     */
    private fun resolveViewEffect(effect: TripDetailFeatureViewEffect) = when (effect) {
        is TripDetailFeatureViewEffect.DetailLoaded -> onDetailLoaded(effect.tripDetail)
        is TripDetailFeatureViewEffect.OpenGallery -> GalleryScreen(effect.photos).show(
            requireContext()
        )
        is TripDetailFeatureViewEffect.NoLocationMessage -> showNoLocationMessage(effect.state)
        // NavigationStarted is an object, so it is matched by equality instead of an is check.
        TripDetailFeatureViewEffect.NavigationStarted -> onNavigationStarted()
        is TripDetailFeatureViewEffect.NavigateByGoogle -> navigateToStartByGoogle(
            effect.userPosition, effect.tripPosition
        )
    }

    private fun onNavigationStarted() {
        // The sheet is hidden and the location button is switched to following, so the map tracks
        // the user during navigation.
        sheetBehavior.hideSheet()
        userLocationViewModel.setButtonState(UserLocationButtonState.FOLLOW_LOCATION)
    }

    private fun showNoLocationMessage(state: LocationState) {
        when (state) {
            // NoLocation and LocationDisabled show the same message, and Success shows nothing.
            LocationState.NoPermission -> toast(getString(R.string.location_permission_denied))
            LocationState.NoLocation -> toast(getString(R.string.location_disabled))
            LocationState.LocationDisabled -> toast(getString(R.string.location_disabled))
            is LocationState.Success -> Unit
        }
    }

    private fun onDetailLoaded(detail: TripDetail) {
        // The content gets only the photo of each entry and all trace points flattened across
        // segments into one list, while the map below gets the trace with its segments intact.
        contentViewModel.onContentLoaded(
            detail.trip,
            detail.description,
            detail.photos.map { it.photo },
            detail.places,
            detail.isInFavourites,
            detail.trace.flatMap { it.segment.points }
        )
        // The last argument is 20 dp converted to pixels for the current screen density.
        tripMapViewModel.onMapContentLoaded(detail.places, detail.trace, dip(20))
    }

    private fun prepareSlidingView() {
        // The callback moves the full-screen and layers buttons with the sheet, starting 8 dp
        // apart, draws the sheet background with a starting corner radius of 0, and forwards each
        // state change to onStateChanged.
        val tripDetailSheetCallback = TripSlideCallback(
            verticalPushView = VerticalPushView(
                fab1 = trip_detail_full_screen_button,
                fab2 = trip_detail_layers_button,
                initialSpacingDistance = dip(8)
            ),
            backgroundCreator = BackgroundCreator(initialCornerRadius = dip(0)),
            coordinatorLayout = trip_detail_root,
            onStateChange = ::onStateChanged
        )
        // setBottomSheetCallback replaces any callback set earlier rather than adding one more.
        sheetBehavior.setBottomSheetCallback(tripDetailSheetCallback)
    }

    /**
     * Collapsed means the sheet is visible, so full screen is off, and hidden means full screen is
     * on. Expanded, dragging and settling states are ignored, so they never change the flag.
     */
    private fun onStateChanged(state: Int) {
        when (state) {
            BottomSheetBehavior.STATE_COLLAPSED -> {
                featureViewModel.fullScreenStateChanged(false)
            }
            BottomSheetBehavior.STATE_HIDDEN -> {
                featureViewModel.fullScreenStateChanged(true)
            }
        }
    }

    /**
     * Both positions are converted to LatLng and handed to Google Maps as start and end of the
     * route.
     */
    private fun navigateToStartByGoogle(userLocation: LatLngAlt, tripLocation: LatLngAlt) {
        requireContext().startGoogleMapNavigation(userLocation.toLatLng(), tripLocation.toLatLng())
    }

    /**
     * Only forwards the request. In this class, navigation starts only when a NavigateByGoogle or
     * NavigationStarted effect arrives.
     */
    override fun navigateByGoogle() {
        featureViewModel.tryToNavigateByGoogle()
    }

    /**
     * Forwards the request in the same way; the route itself starts only when a NavigationStarted
     * effect reaches resolveViewEffect.
     */
    override fun navigateOnTrip() {
        featureViewModel.tryToNavigateByRoute()
    }
}
