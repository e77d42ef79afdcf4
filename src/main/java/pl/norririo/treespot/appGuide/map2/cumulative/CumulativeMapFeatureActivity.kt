/*
 * Hosts a fragment-navigation map screen and acts as the callback port its fragments use, turning
 * each call into navigation-controller moves and updates on five Koin-provided view models.
 * onCreate applies the launch extras in a fixed order: it observes feature effects, opens an entry
 * destination, loads a route provider, preselects a navigation end point, registers a destination
 * listener and wires the drawer. Route selection goes through the feature view model's effects or
 * the port methods, then reaches the route-detail and map view models together. Activity results
 * are re-emitted as events on resultLiveData.
 */
package pl.norririo.treespot.appGuide.map2.cumulative

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import pl.norririo.framework.core.activityResult.ActivityResult
import pl.norririo.framework.core.activityResult.ActivityResultProvider
import pl.norririo.framework.core.base.DrawerMenuView
import pl.norririo.framework.core.destination.getNavigationDestination
import pl.norririo.framework.core.id.Id
import pl.norririo.framework.core.insets.Insets
import pl.norririo.framework.core.insets.InsetsProvider
import pl.norririo.framework.core.insets.ViewInsetsProvider
import pl.norririo.framework.guide.extensions.getSlug
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.lifecycledObject.LifecycledObject
import pl.norririo.library.mvvm.architecture.liveData.observeEvent
import pl.norririo.library.mvvm.architecture.liveData.postEvent
import pl.norririo.library.navigationLibrary.navigation.Navigation
import pl.norririo.library.view_utils_library.dip
import pl.norririo.map_engine.cameraUpdate.CameraPositionUpdate
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.appGuide.map2.cumulative.map.CumulativeMapFragment
import pl.norririo.treespot.appGuide.map2.cumulative.map.CumulativeMapPort
import pl.norririo.treespot.appGuide.map2.cumulative.map.CumulativeMapViewModel
import pl.norririo.treespot.appGuide.map2.cumulative.route.MapRoute
import pl.norririo.treespot.appGuide.map2.cumulative.route.detail.MapRouteDetailPort
import pl.norririo.treespot.appGuide.map2.cumulative.route.detail.MapRouteViewModel
import pl.norririo.treespot.appGuide.map2.cumulative.route.detail.navigation.NavigationPort
import pl.norririo.treespot.appGuide.map2.cumulative.toolbar.CumulativeMapToolbarPort
import pl.norririo.treespot.appGuide.map2.cumulative.toolbar.CumulativeMapToolbarViewModel
import pl.norririo.treespot.appGuide.map2.cumulative.viewData.CumulativeFeatureViewEffect
import pl.norririo.treespot.appGuide.map2.navigation.MapNavigationPort
import pl.norririo.treespot.appGuide.map2.navigation.MapNavigationViewModel
import pl.norririo.treespot.appGuide.recording.MapRouteRecorder
import pl.norririo.treespot.appGuideUi.searchResult.SearchResult
import pl.norririo.treespot.application_core.app.AppNavigation
import pl.norririo.treespot.application_core.app.AppNavigationFactory
import pl.norririo.treespot.application_core.app.AppNavigationProvider
import pl.norririo.treespot.application_core.drawer.DrawerNavigation
import pl.norririo.treespot.coretreespotbridge.extensions.getLatLngAlt
import pl.norririo.treespot.guideCommon.cumulativeMap.CumulativeMapAnimatePolicy
import pl.norririo.treespot.guideCommon.cumulativeMap.CumulativeMapLoadPolicy
import pl.norririo.treespot.guideCommon.cumulativeMap.CumulativeMapPolicy
import pl.norririo.treespot.guideCommon.cumulativeMap.getCumulativeMapPolicy
import pl.norririo.treespot.guideCommon.item.ItemId

class CumulativeMapFeatureActivity :
    AppCompatActivity(R.layout.activity_cumulative_map),
    InsetsProvider,
    ActivityResultProvider,
    CumulativeMapToolbarPort,
    CumulativeMapPort,
    MapRouteDetailPort,
    MapNavigationPort,
    NavigationPort,
    AppNavigationProvider,
    DrawerMenuView {

    private val navFactory: AppNavigationFactory by inject()
    /**
     * Each result is wrapped in a LifecycledObject and posted as an event by onActivityResult, so
     * observers get it once.
     */
    override val resultLiveData = MutableLiveData<LifecycledObject<ActivityResult>>()
    /**
     * Lazy because the nav host fragment exists only after super.onCreate inflates the layout
     * given to the constructor; the hard cast throws if R.id.nav_host_container holds no fragment.
     */
    private val navController: NavController by lazy {
        (supportFragmentManager.findFragmentById(R.id.nav_host_container) as Fragment).findNavController()
    }

    /**
     * Built once, on first use, from this activity through the injected factory; the drawer and
     * the trip and place detail calls share it.
     */
    override val appNavigation: AppNavigation by lazy { navFactory.fromContext(this) }

    private val featureViewModel by viewModel<CumulativeMapFeatureViewModel>()

    private val navigationViewModel by viewModel<MapNavigationViewModel>()

    private val routeDetailViewModel by viewModel<MapRouteViewModel>()
    private val mapViewModel by viewModel<CumulativeMapViewModel>()
    private val toolbarViewModel by viewModel<CumulativeMapToolbarViewModel>()

    /**
     * Lazy so the root view is looked up only after the layout has been inflated.
     */
    override val insetsLiveData: LiveData<Insets> by lazy {
        ViewInsetsProvider(findViewById<View>(R.id.cumulative_map_root))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Effect observation is set up before setupRouteProvider starts a load whose result
        // arrives as a MapRouteLoaded effect.
        setupViewModel()
        // The entry destination is opened before setupNavigationPosition, so when both extras are
        // present the navigation screen is pushed on top of it.
        setupEntryDestination()
        setupRouteProvider()
        setupNavigationPosition()
        // The listener is added after the launch navigations; NavController calls a new listener
        // at once with the current destination, if there is one.
        setupNavControllerListener()
        setupDrawer()
        // A RECORD_ROUTE slug only switches the map to recording when the fragment tagged
        // "cumulative_map_fragment" is present; otherwise it is skipped silently.
        intent.extras?.let {
            if (it.getSlug() == MapRouteRecorder.RECORD_ROUTE) {
                val fragment =
                    supportFragmentManager.findFragmentByTag("cumulative_map_fragment") as? CumulativeMapFragment
                        ?: return@let
                fragment.showRecording()
            }
        }
    }

    override fun openPlaceFilter() {
        navController.navigate(R.id.action_open_mapModifiers)
    }

    private fun setupDrawer() {
        // Binds clicks on the views inside layout_drawer to appNavigation.
        DrawerNavigation(appNavigation, this)
            .initClicks(findViewById<View>(R.id.layout_drawer) as ViewGroup)
    }

    private fun setupNavControllerListener() {
        // Any destination other than the navigation fragment clears the navigation view model and
        // the map's navigation markers, so returning to navigation starts with no points.
        navController.addOnDestinationChangedListener { _, destination, _ ->
            if (destination.id != R.id.mapNavigationFragment) {
                navigationViewModel.clearAll()
                mapViewModel.clearNavigation()
            }
        }
    }

    private fun setupNavigationPosition() {
        // When the extras carry a LatLngAlt, navigation opens with it already set as the end
        // point; with no extras nothing happens.
        intent?.extras?.getLatLngAlt()?.let { selectEndNavigationPoint(it) }
    }

    private fun setupRouteProvider() {
        val routeProvider =
            intent?.extras?.getParcelable<MapRouteProvider>("map_route_provider") ?: return
        featureViewModel.loadFromProvider(routeProvider)
    }

    private fun setupEntryDestination() {
        val destination = intent.extras?.getNavigationDestination() ?: return
        // -1 marks "no destination" and is skipped rather than passed to navigate.
        if (destination == -1) return
        navController.navigate(destination)
    }

    override fun getPolicy(): CumulativeMapPolicy {
        // A policy in the extras wins; otherwise a new default is built on every call.
        return intent.extras?.getCumulativeMapPolicy() ?: createDefaultPolicy()
    }

    private fun createDefaultPolicy(): CumulativeMapPolicy {
        // The default animates the camera to trips using dip(25) (25 dp converted to pixels for
        // the screen density) with the flag true, and loads places, then trips, in that list
        // order.
        return CumulativeMapPolicy(
            CumulativeMapAnimatePolicy.ToTrips(
                dip(25),
                true
            ),
            listOf(
                CumulativeMapLoadPolicy.Places(),
                CumulativeMapLoadPolicy.Trip()
            )
        )
    }

    private fun removeSegments(showSurfaceType: Boolean) {
        mapViewModel.removeSegments()
        if (showSurfaceType) {
            toolbarViewModel.showSurfaceLegendButton()
        } else {
            toolbarViewModel.hideSurfaceLegendButton()
        }
    }

    override fun selectEndNavigationPoint(latLng: LatLngAlt) {
        // The navigation screen is opened before the point is sent, so the view model receives it
        // while that destination is current.
        openNavigation()
        navigationViewModel.onEndPointResultSelected(SearchResult.SelectedLocation(latLng))
    }

    override fun selectTrip(id: ItemId) {
        appNavigation.openTripDetail(id.rawValue)
    }

    private fun setupViewModel() {
        val featureData = featureViewModel.effectData

        // Events are observed against the activity lifecycle; each is handled once by
        // resolveViewEffect.
        featureData.observeEvent(this, ::resolveViewEffect)
    }

    private fun resolveViewEffect(effect: CumulativeFeatureViewEffect) {
        when (effect) {
            is CumulativeFeatureViewEffect.MapRouteLoaded -> {
                onMapRouteLoaded(effect.mapRoute)
            }
            is CumulativeFeatureViewEffect.MoveToPosition -> {
                // Pops back to the toolbar fragment but keeps it, closing any route detail or
                // navigation screen before the camera moves.
                navController.popBackStack(R.id.cumulativeMapToolbarFragment, false)
                // Centres on the position at zoom 12.0 with the flag true.
                val update = CameraPositionUpdate.ToPointZoom(
                    effect.position,
                    12.0, true
                )
                mapViewModel.updateCamera(update)
            }
        }
    }

    private fun onMapRouteLoaded(mapRoute: MapRoute) {
        // popUpTo the toolbar fragment, non-inclusive, means loading a second route while a detail
        // screen is open replaces that screen instead of stacking another: toolbar, detail, then a
        // new load again leaves toolbar, detail.
        val options = NavOptions.Builder()
            .setPopUpTo(R.id.cumulativeMapToolbarFragment, false).build()
        navController.navigate(R.id.action_open_routeDetail, null, options)
        // Both the detail panel and the map receive the same route so the list and the drawn line
        // agree.
        routeDetailViewModel.mapRouteSelected(mapRoute)
        mapViewModel.mapRouteSelected(mapRoute)
    }

    private fun onMapRoutePreview(mapRoute: MapRoute) {
        // A preview only draws the route on the map; no detail screen is opened and the back stack
        // is unchanged.
        mapViewModel.mapRouteSelected(mapRoute)
    }

    override fun openNavigation() {
        navController.navigate(R.id.action_open_navigationFragment)
    }

    override fun onEmptyPlaceInMapClicked() {
        // A tap on an empty map area shows or hides the toolbar.
        toolbarViewModel.toggle()
    }

    override fun selectPlace(placeId: Id) {
        appNavigation.openPlaceDetail(placeId.rawValue)
    }

    override fun startNavigation(navigation: Navigation) {
        routeDetailViewModel.startNavigation(navigation)
    }

    override fun deselectTrip() {
        // Reverses onMapRouteLoaded: the detail screen is popped and the map drops the selected
        // route.
        navController.popBackStack(R.id.cumulativeMapToolbarFragment, false)
        mapViewModel.mapRouteDeselected()
    }

    override fun stopNavigation() {
        routeDetailViewModel.stopNavigation()
    }

    override fun previewMapRoute(mapRoute: MapRoute) {
        onMapRoutePreview(mapRoute)
    }

    override fun showMapRoute(mapRoute: MapRoute) {
        onMapRouteLoaded(mapRoute)
    }

    override fun swapNavigationPoints() {
        mapViewModel.swapNavigationPoints()
    }

    override fun endNavigationPositionSelected(position: LatLngAlt) {
        mapViewModel.showEndNavigationPoint(position)
    }

    override fun startNavigationPositionSelected(position: LatLngAlt) {
        mapViewModel.showStartNavigationPoint(position)
    }

    override fun startNavigationPositionCleared() {
        mapViewModel.hideStartNavigationPoint()
    }

    override fun endNavigationPositionCleared() {
        mapViewModel.hideEndNavigationPoint()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The super call runs first, then the result is published for observers of resultLiveData.
        resultLiveData.postEvent(ActivityResult(requestCode, resultCode, data))
    }

    fun startNavigationWithEndPoint(latLngAlt: LatLngAlt) {
        // Clearing the stack down to the toolbar first leaves the navigation screen directly above
        // it, not above a route detail screen.
        navController.popBackStack(R.id.cumulativeMapToolbarFragment, false)
        selectEndNavigationPoint(latLngAlt)
    }

    override fun openMenu() {
        // The root view is the DrawerLayout; the menu slides in animated from the start edge.
        findViewById<DrawerLayout>(R.id.cumulative_map_root).openDrawer(Gravity.START, true)
    }

    override fun closeMenu() {
        findViewById<DrawerLayout>(R.id.cumulative_map_root).closeDrawer(Gravity.START, true)
    }
}
