/*
 * Shows the detail panel for a selected route. It renders state from a view model shared with the
 * activity and passes panel button clicks back to that view model. Close and back presses go to
 * the host activity through MapRouteDetailPort. They stop navigation if it is active and deselect
 * the trip otherwise. On a success state the container's single child is rebuilt only when the
 * active view type changes, and then it renders the route.
 */
package pl.norririo.treespot.appGuide.map2.cumulative.route.detail

import android.os.Bundle
import android.transition.TransitionManager
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.activity.addCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import pl.norririo.framework.core.base.lazyFragment
import pl.norririo.framework.core.insets.getActivityInsets
import pl.norririo.library.android_utils_library.ParentActivityDelegate
import pl.norririo.library.mvvm.architecture.liveData.observeSkipNull
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.library.view_utils_library.setBottomPadding
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.appGuide.map2.cumulative.route.MapRoute
import pl.norririo.treespot.appGuide.map2.cumulative.route.detail.panelViews.RouteDetailActiveViewType
import pl.norririo.treespot.appGuide.map2.cumulative.route.detail.panelViews.RouteDetailInfoView
import pl.norririo.treespot.appGuide.map2.cumulative.route.detail.panelViews.RouteDetailView
import pl.norririo.treespot.appGuide.map2.cumulative.route.detail.viewData.MapRouteViewState

class MapRouteDetailFragment : Fragment(R.layout.fragment_map_route_detail) {

    /**
     * Shared view model scoped to the activity, so other screens of the host see the same state
     * and click handlers.
     */
    private val routeDetailViewModel: MapRouteViewModel by sharedViewModel()

    /**
     * Host activity resolved as the port; closing actions leave this fragment through it.
     */
    private val mapRouteDetailPort by ParentActivityDelegate<MapRouteDetailPort>()

    /**
     * Only these four buttons have their selection cleared on a switch, so the close button never
     * takes part in selection.
     */
    private val panelButtons by lazyFragment {
        arrayOf(
            requireView().findViewById<ImageView>(R.id.hide_panel_button),
            requireView().findViewById<ImageView>(R.id.info_panel_button),
            requireView().findViewById<ImageView>(R.id.chart_panel_button),
            requireView().findViewById<ImageView>(R.id.navigate_panel_button)
        )
    }

    /**
     * Type of the view now in the container, compared on each success so the child is not rebuilt
     * for an unchanged type.
     */
    private var lastActiveView: RouteDetailActiveViewType? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViewModel()
        setupInsets()
        setupPanelClicks()
        // The container starts with the info view, and the first successful state always replaces
        // it because lastActiveView is null then, for a view made again too.
        lastActiveView = null
        requireView().findViewById<FrameLayout>(R.id.route_detail_switch_view_container).apply {
            addView(RouteDetailInfoView(requireContext()))
        }
        setupBackClick()
    }

    private fun setupBackClick() {
        // Bound to viewLifecycleOwner, so the callback is removed with the view and the press
        // closes the panel while the view exists.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            tryToClosePanel()
        }
    }

    private fun tryToClosePanel() {
        // With navigation active, a press only stops navigation and leaves the trip selected.
        if (routeDetailViewModel.navigationActive) {
            mapRouteDetailPort.stopNavigation()
        } else {
            mapRouteDetailPort.deselectTrip()
        }
    }

    private fun setupPanelClicks() {
        requireView().findViewById<ImageView>(R.id.hide_panel_button)
            .onClick { routeDetailViewModel.hideRoutePanelClicked() }
        requireView().findViewById<ImageView>(R.id.info_panel_button)
            .onClick { routeDetailViewModel.showInfoPanel() }
        requireView().findViewById<ImageView>(R.id.chart_panel_button)
            .onClick { routeDetailViewModel.showChart() }
        requireView().findViewById<ImageView>(R.id.close_panel_button)
            .onClick { tryToClosePanel() }
        requireView().findViewById<ImageView>(R.id.navigate_panel_button)
            .onClick { routeDetailViewModel.showNavigation() }
    }

    private fun setupInsets() {
        // Bottom inset becomes container padding so panel content clears the system bar; it is
        // applied again whenever the insets change.
        getActivityInsets().observeSkipNull(viewLifecycleOwner) { insets ->
            requireView().findViewById<FrameLayout>(R.id.route_detail_switch_view_container).apply {
                setBottomPadding(insets.systemWindowInsetBottom)
            }
        }
    }

    private fun setupViewModel() {
        // Null states are skipped, so rendering always gets a state.
        routeDetailViewModel.stateData.observeSkipNull(viewLifecycleOwner) {
            renderViewState(it)
        }
    }

    private fun renderViewState(viewState: MapRouteViewState) {
        // A success without a route falls through, becoming loading if that flag is set and error
        // otherwise.
        if (viewState.showSuccess && viewState.mapRoute != null) {
            renderSuccess(viewState.mapRoute, viewState.activeView)
        } else if (viewState.showLoading) {
            renderLoading()
        } else {
            renderError()
        }
    }

    private fun renderError() {
        println("ERROR")
    }

    private fun renderLoading() {
        println("LOADING")
    }

    private fun renderSuccess(mapRoute: MapRoute, activeView: RouteDetailActiveViewType) {
        // Example: INFO then INFO renders into the same view, while INFO then a chart type
        // rebuilds the container.
        if (activeView != lastActiveView) {
            switchActiveViews(activeView)
        }
        // Recorded only for a rendered success, so a loading state before it doesn't skip the switch.
        lastActiveView = activeView
        // The cast assumes the container holds exactly one child implementing RouteDetailView, as
        // switchActiveViews and onViewCreated each add one.
        val routeDetailView: RouteDetailView =
            requireView().findViewById<FrameLayout>(R.id.route_detail_switch_view_container)
                .getChildAt(0) as RouteDetailView
        routeDetailView.render(mapRoute)
    }

    private fun switchActiveViews(activeView: RouteDetailActiveViewType) {
        requireView().findViewById<FrameLayout>(R.id.route_detail_switch_view_container)
            .removeAllViews()
        // Called after the removal and before the add, so the root layout animates the swap into
        // the new view.
        TransitionManager.beginDelayedTransition(requireView().findViewById<ConstraintLayout>(R.id.fragment_map_route_detail_root))
        requireView().findViewById<FrameLayout>(R.id.route_detail_switch_view_container)
            .addView(activeView.createView(requireContext()))
        selectCorrectButton(activeView)
    }

    private fun selectCorrectButton(activeView: RouteDetailActiveViewType) {
        // All selections are cleared first, so exactly the button the type picks from the root
        // stays selected.
        panelButtons.forEach { it.isSelected = false }
        activeView
            .getButtonView(requireView().findViewById<ConstraintLayout>(R.id.fragment_map_route_detail_root))
            .isSelected = true
    }

}
