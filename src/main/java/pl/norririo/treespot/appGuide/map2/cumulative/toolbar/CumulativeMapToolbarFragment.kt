/*
 * Drives the cumulative map's bottom app bar. The navigation icon opens the drawer, and the
 * floating button asks the host port to open navigation. The bar hides or shows when the
 * activity-scoped view model emits effects. Each new view first takes the view model's visibility
 * flag and then follows effect events, while activity insets resize the bar.
 */
package pl.norririo.treespot.appGuide.map2.cumulative.toolbar

import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.material.bottomappbar.BottomAppBar
import com.google.android.material.floatingactionbutton.FloatingActionButton
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import pl.norririo.framework.core.base.DrawerMenuView
import pl.norririo.framework.core.insets.getActivityInsets
import pl.norririo.library.android_utils_library.ParentActivityDelegate
import pl.norririo.library.mvvm.architecture.liveData.observeEvent
import pl.norririo.library.mvvm.architecture.liveData.observeSkipNull
import pl.norririo.library.view_utils_library.dip
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.appGuide.map2.cumulative.toolbar.viewData.CumulativeMapToolbarViewEffect
import pl.norririo.treespot.appGuide.map2.cumulative.toolbar.viewData.CumulativeMapToolbarViewState

class CumulativeMapToolbarFragment : Fragment(R.layout.fragment_cumulative_toolbar) {

    /**
     * Shared with the activity through Koin, so calls made elsewhere on this view model, such as
     * toggle, reach this fragment's bar.
     */
    private val viewModel: CumulativeMapToolbarViewModel by sharedViewModel()
    private val port: CumulativeMapToolbarPort by ParentActivityDelegate()
    private val drawerController: DrawerMenuView by ParentActivityDelegate()


    /**
     * Runs after onViewCreated for each new view, so requireView finds a view here. Listeners and
     * observers bind to the current viewLifecycleOwner and end with that view.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        setupToolbar()
        setupViewModel()
        setupInsets()
    }

    private fun setupInsets() {
        // Keeps the bar clear of the system bars: side margins match the side insets and the
        // height grows by the bottom inset. For example, a 48 px bottom inset with dip(55) giving
        // 110 px at density 2 yields 48 + 110 = 158 px.
        getActivityInsets()
            .observeSkipNull(viewLifecycleOwner) { insets ->
                requireView().findViewById<BottomAppBar>(R.id.cumulative_map_bottom_bar).apply {
                    // Assigning layoutParams back, not only changing its fields, requests a new
                    // layout so the new size takes effect.
                    layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
                        rightMargin = insets.systemWindowInsetRight
                        leftMargin = insets.systemWindowInsetLeft
                        height = insets.systemWindowInsetBottom + this@CumulativeMapToolbarFragment.dip(55)

                    }
                }
            }
    }

    private fun setupViewModel() {
        // Effects carry one-off show or hide commands, while state is observed skipping nulls so
        // renderViewState always receives a value.
        viewModel.effectData.observeEvent(viewLifecycleOwner, ::resolveViewEffect)

        viewModel.stateData.observeSkipNull(viewLifecycleOwner, ::renderViewState)

    }

    private fun renderViewState(viewState: CumulativeMapToolbarViewState) {

    }

    private fun resolveViewEffect(viewEffect: CumulativeMapToolbarViewEffect) {
        when (viewEffect) {
            CumulativeMapToolbarViewEffect.HideToolbar -> hideBottomBar()
            CumulativeMapToolbarViewEffect.ShowToolbar -> showBottomBar()
        }
    }

    private fun setupToolbar() {
        val bottomAppBar = requireView().findViewById<BottomAppBar>(R.id.cumulative_map_bottom_bar)
        bottomAppBar.setNavigationOnClickListener {
            drawerController.openMenu()
        }

        requireView().findViewById<FloatingActionButton>(R.id.navigate_button)
            .onClick { _ ->
                port.openNavigation()
            }


        // Applies the last requested visibility directly, so a rebuilt view matches the view model
        // without waiting for an effect.
        if (viewModel.isToolbarVisible) showBottomBar() else hideBottomBar()
    }

    /**
     * Posting defers the animated hide to a later pass of the UI thread's queue, after the current
     * layout. The bar is looked up again inside because the runnable runs later.
     */
    private fun hideBottomBar() = requireView()
        .findViewById<BottomAppBar>(R.id.cumulative_map_bottom_bar)
        .post {
            val bottomAppBar = requireView().findViewById<BottomAppBar>(R.id.cumulative_map_bottom_bar)
            bottomAppBar?.performHide()
        }

    /**
     * Uses the same deferred lookup as hideBottomBar, but animates the bar back in.
     */
    private fun showBottomBar() = requireView()
        .findViewById<BottomAppBar>(R.id.cumulative_map_bottom_bar)
        .post {
            val bottomAppBar = requireView().findViewById<BottomAppBar>(R.id.cumulative_map_bottom_bar)

            bottomAppBar?.performShow()
        }
}
