/*
 * Builds the home screen, which has three parts: a bottom sheet of shortcuts whose arrow icon
 * turns as the sheet slides, a set of menu buttons that each pass control to the parent's
 * AppNavigation, and a parallax background that follows the resume and pause cycle. The shared
 * HomeViewModel decides whether the regulations dialog appears. When that dialog is attached as a
 * child, its confirm callback is wired back to the view model, so a confirmation is stored in
 * preferences. All view setup runs in onViewStateRestored, after any saved state has been applied.
 */
package pl.norririo.treespot.appGuide.home

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.nvanbenschoten.motion.ParallaxImageView
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import pl.norririo.library.android_utils_library.ParentActivityDelegate
import pl.norririo.library.mvvm.architecture.liveData.observeEvent
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.treespot.application_core.app.AppNavigation
import pl.norririo.treespot.application_core.app.AppNavigationProvider
import pl.norririo.treespot.appGuide.R

class HomeFragment : Fragment(R.layout.fragment_home) {

    private val viewModel: HomeViewModel by sharedViewModel()
    private val appNavigationProvider: AppNavigationProvider by ParentActivityDelegate()
    /**
     * The getter reads the provider on each click rather than caching the value, so it uses
     * whatever the provider returns at that moment.
     */
    private val navigation: AppNavigation
        get() = appNavigationProvider.appNavigation

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        val behavior =
            BottomSheetBehavior.from(requireView().findViewById<View>(R.id.shortcuts_fragment))
        behavior.addBottomSheetCallback(object :
            BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // slideOffset goes from 0 when collapsed to 1 when expanded, so the arrow turns
                // from 0 to 180 degrees; for example, a sheet halfway open gives 90.
                requireView().findViewById<ImageView>(R.id.bottom_menu_arrow).rotation =
                    slideOffset * 180
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) = Unit
        })
        requireView().findViewById<ImageView>(R.id.bottom_menu_button).onClick {
            // Any state other than expanded, such as collapsed or dragging, switches the sheet to
            // expanded.
            behavior.state =
                if (behavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                    BottomSheetBehavior.STATE_COLLAPSED
                } else {
                    BottomSheetBehavior.STATE_EXPANDED
                }
        }
        // The sheet starts expanded, and the arrow is set to 180 by hand to match, so it does not
        // depend on onSlide having run.
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        requireView().findViewById<ImageView>(R.id.bottom_menu_arrow).rotation = 180f

        // The dialog is shown only when the event carries true; a false event leaves the screen
        // unchanged.
        viewModel.showRegulationsEventData.observeEvent(viewLifecycleOwner) {
            if (it) {
                RegulationsDialog().show(childFragmentManager, "RegulationsDialog")
            }
        }
        viewModel.load()

        requireView().findViewById<AppCompatButton>(R.id.menu_trails).onClick {
            navigation.openTrips()
        }
        requireView().findViewById<AppCompatButton>(R.id.menu_places).onClick {
            navigation.openPlaces()
        }
        requireView().findViewById<AppCompatButton>(R.id.menu_map).onClick {
            navigation.openMap()
        }
        requireView().findViewById<AppCompatButton>(R.id.menu_events).onClick {
            navigation.openEvents()
        }
        requireView().findViewById<AppCompatButton>(R.id.menu_report).onClick {
            navigation.openReports()
        }
        requireView().findViewById<AppCompatButton>(R.id.menu_geo_caching).onClick {
            navigation.openGeoCaching()
        }
        requireView().findViewById<AppCompatButton>(R.id.menu_audio_guide).onClick {
            navigation.openAudioGuide()
        }
        requireView().findViewById<AppCompatButton>(R.id.menu_record_track).onClick {
            navigation.openRecordRoute()
        }
        requireView().findViewById<AppCompatButton>(R.id.menu_info).onClick {
            navigation.openAboutApp()
        }
        requireView().findViewById<ImageView>(R.id.settings).onClick {
            navigation.openSettings()
        }
    }

    /**
     * This runs for every attached child, including a dialog the manager recreates after a
     * configuration change, so the confirm lambda is set again and still reaches this fragment's
     * view model.
     */
    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        if (childFragment is RegulationsDialog) {
            childFragment.onConfirmClicked = { viewModel.confirmRegulations() }
        }
    }

    override fun onResume() {
        super.onResume()
        // The parallax layers listen to sensors only between resume and pause, matching the
        // unregister calls in onPause.
        requireView().findViewById<ParallaxImageView>(R.id.background_back)?.registerSensorManager()
        requireView().findViewById<ParallaxImageView>(R.id.background_middle)?.registerSensorManager()
    }

    override fun onPause() {
        super.onPause()
        requireView().findViewById<ParallaxImageView>(R.id.background_back)?.unregisterSensorManager()
        requireView().findViewById<ParallaxImageView>(R.id.background_middle)?.unregisterSensorManager()
    }
}
