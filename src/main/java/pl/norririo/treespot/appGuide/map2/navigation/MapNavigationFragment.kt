/*
 * Shows a route panel with start and end search fields, a foot, bike or car picker and a start
 * button, all wired up in onViewCreated. Typing, clearing and picking results in the fields go to
 * the shared view model. The model answers with states, which drive the field texts, the button
 * and the point-selection hint. It also sends one-off effects, which are passed to the parent's
 * MapNavigationPort or shown as a toast. lastState holds the previously rendered state so that
 * each field's text is rewritten only when its selected point changes.
 */
package pl.norririo.treespot.appGuide.map2.navigation

import android.os.Bundle
import android.transition.TransitionManager
import android.view.View
import androidx.fragment.app.Fragment
import kotlinx.android.synthetic.main.fragment_navigation_panel.view.*
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import pl.norririo.framework.core.insets.getActivityInsets
import pl.norririo.library.android_utils_library.ParentActivityDelegate
import pl.norririo.library.mvvm.architecture.liveData.observeEvent
import pl.norririo.library.mvvm.architecture.liveData.observeSkipNull
import pl.norririo.library.navigationLibrary.navigation.NavigationType
import pl.norririo.library.view_utils_library.evanesceView
import pl.norririo.library.view_utils_library.hideView
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.library.view_utils_library.setBottomPadding
import pl.norririo.library.view_utils_library.setTintColorResource
import pl.norririo.library.view_utils_library.showView
import pl.norririo.library.view_utils_library.toast
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.appGuide.map2.navigation.viewData.MapNavigationViewEffect
import pl.norririo.treespot.appGuide.map2.navigation.viewData.MapNavigationViewEffect.*
import pl.norririo.treespot.appGuide.map2.navigation.viewData.MapNavigationViewState

class MapNavigationFragment : Fragment(R.layout.fragment_navigation_panel) {

    /**
     * Taken from the hosting activity's scope, so other fragments of that activity share this
     * model and its state.
     */
    private val viewModel: MapNavigationViewModel by sharedViewModel()
    /**
     * Receives the map-side calls: position selections and clears, route preview and display, and
     * point swaps.
     */
    private val navigationPort: MapNavigationPort by ParentActivityDelegate()

    /**
     * The state rendered last; when it is null, the next render writes both field texts.
     */
    var lastState: MapNavigationViewState? = null

    /**
     * The travel mode sent by the start button. It is reset to FOOT on every view creation by
     * setupClicks.
     */
    private var navigationType = NavigationType.FOOT

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A view made again has empty fields, so the first state fills them in.
        lastState = null
        setupInsets()
        setupViewModel()
        setupTextField()
        setupClicks()
    }

    private fun setupClicks() {
        // Runs before any listener is set, so a new view always opens with foot highlighted and
        // selected.
        setFootNavigation()
        view!!.navigation_foot.onClick {
            setFootNavigation()
        }
        view!!.navigation_bike.onClick {
            // Every mode button is greyed first, so exactly one of the three stays white.
            resetColor()
            view!!.navigation_bike.setTintColorResource(R.color.white)
            navigationType = NavigationType.BIKE
        }
        view!!.navigation_car.onClick {
            resetColor()
            view!!.navigation_car.setTintColorResource(R.color.white)
            navigationType = NavigationType.CAR
        }
        view!!.start_navigation.onClick {
            // The button is only clickable when both points are correct, as renderState sets it.
            viewModel.startNavigation(navigationType)
        }
        view!!.navigation_panel_swap_button.onClick {
            navigationPort.swapNavigationPoints()
            viewModel.swapPoints()
        }
    }

    private fun setFootNavigation() {
        resetColor()
        view!!.navigation_foot.setTintColorResource(R.color.white)
        navigationType = NavigationType.FOOT
    }

    private fun resetColor() {
        view!!.navigation_foot.setTintColorResource(R.color.black_30)
        view!!.navigation_bike.setTintColorResource(R.color.black_30)
        view!!.navigation_car.setTintColorResource(R.color.black_30)
    }

    private fun setupViewModel() {
        // Bound to viewLifecycleOwner, so the observer ends with the view and is added again after
        // it is recreated.
        viewModel.stateData.observeSkipNull(viewLifecycleOwner) {
            renderState(it)
        }
        viewModel.effectData.observeEvent(viewLifecycleOwner, ::resolveViewEffect)
    }

    private fun renderState(viewState: MapNavigationViewState) {
        // Result lists are passed on every render, even when unchanged.
        view!!.starting_point_text_field.onNewResults(viewState.startPointResults)
        view!!.ending_point_text_field.onNewResults(viewState.endPointResults)
        // Compared by equality. A state that only brings new search results keeps the same
        // selected point, so the text the user is typing is not overwritten.
        if (lastState?.selectedStartPoint != viewState.selectedStartPoint) {
            view!!.starting_point_text_field.setTextWithoutQuerying(
                viewState.selectedStartPoint?.name ?: ""
            )
        }
        if (lastState?.selectedEndPoint != viewState.selectedEndPoint) {
            view!!.ending_point_text_field.setTextWithoutQuerying(
                viewState.selectedEndPoint?.name ?: ""
            )
        }

        // A missing point counts as not correct, because null == true is false.
        val startPointIsCorrect = viewState.selectedStartPoint?.isCorrect == true
        val endPointIsCorrect = viewState.selectedEndPoint?.isCorrect == true

        if (startPointIsCorrect && endPointIsCorrect) {
            view!!.start_navigation.showView()
            view!!.start_navigation.isClickable = true
            // Called on every rendered state with both points correct, not only when a point
            // changes.
            viewModel.showRoute()
        } else {
            view!!.start_navigation.isClickable = false
            view!!.start_navigation.evanesceView()
        }

        val showSelectingNavigationPoint =
            viewState.selectingNavigationPointState != SelectingNavigationPointState.NONE

        // Layout changes made after this call inside navigation_panel_root are animated on the
        // next layout pass.
        TransitionManager.beginDelayedTransition(view!!.navigation_panel_root)

        // The selection hint is shown while a point is being selected, whatever other state arrives
        when {
            showSelectingNavigationPoint -> {
                showSelectingPoint()
            }
            else -> {
                hideSelectingPoint()
            }
        }
        // Stored only after rendering, so the comparisons above always use the previous state.
        lastState = viewState
    }

    private fun hideSelectingPoint() {
        view!!.navigation_panel_root.showView()
        view!!.navigation_panel_select_point_info.hideView()
    }

    private fun showSelectingPoint() {
        view!!.navigation_panel_root.hideView()
        view!!.navigation_panel_select_point_info.showView()
    }

    /**
     * Each effect maps to one port call, except CouldntFindRoute, which only shows a toast and
     * leaves the map unchanged.
     */
    private fun resolveViewEffect(viewEffect: MapNavigationViewEffect) {
        when (viewEffect) {
            is EndPositionSelected -> {
                navigationPort.endNavigationPositionSelected(viewEffect.position)
            }
            is StartPositionSelected -> {
                navigationPort.startNavigationPositionSelected(viewEffect.position)
            }
            is OnNavigationRouteCreated -> {
                navigationPort.previewMapRoute(viewEffect.mapRoute)
            }
            is OnNavigationRouteStarted -> {
                navigationPort.showMapRoute(viewEffect.mapRoute)
            }
            StartPositionCleared -> {
                navigationPort.startNavigationPositionCleared()
            }
            EndPositionCleared -> {
                navigationPort.endNavigationPositionCleared()
            }
            CouldntFindRoute -> {
                toast(getString(R.string.cannot_find_route))
            }
        }
    }

    private fun setupTextField() {
        // Typing queries for points, clearing drops the selection, and picking a result selects
        // it. The end field is wired the same way.
        view!!.starting_point_text_field.apply {
            setOnTextChangedListener(viewModel::queryForStartPoint)
            setOnClearedListener(viewModel::clearStartSelection)
            setOnResultSelected(viewModel::onStartPointResultSelected)
        }
        view!!.ending_point_text_field.apply {
            setOnTextChangedListener(viewModel::queryForEndPoint)
            setOnResultSelected(viewModel::onEndPointResultSelected)
            setOnClearedListener(viewModel::clearEndSelection)
        }
    }

    private fun setupInsets() {
        getActivityInsets(this).observeSkipNull(viewLifecycleOwner) {
            // The top, left and right insets pad the panel, and the bottom inset pads the outer
            // root instead. For example, with a 24px status bar and a 48px navigation bar, the
            // panel gets 24 on top and the root gets 48 at the bottom. Passing 0 here keeps the
            // bottom inset from being applied twice.
            view!!.navigation_panel_root.setPadding(
                it.systemWindowInsetLeft,
                it.systemWindowInsetTop,
                it.systemWindowInsetRight,
                0
            )
            view!!.navigation_fragment_root.setBottomPadding(it.systemWindowInsetBottom)
        }
    }
}
