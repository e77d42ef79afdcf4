/*
 * Screen for switching the audio guide on and off, opening the places list, or opening the
 * cumulative map. Turning the switch on asks the shared view model for permission. Its permission
 * event then starts the location and beacon services, while turning the switch off stops both. The
 * map button goes through the view model, and the policy event it sends back launches the map.
 */
package pl.norririo.treespot.appGuide.audioGuide

import android.bluetooth.BluetoothAdapter
import android.widget.Switch
import androidx.fragment.app.Fragment
import android.os.Bundle
import com.google.android.material.button.MaterialButton
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import pl.norririo.library.audio_manager_library.service.AudioGuideLocationService
import pl.norririo.library.audio_manager_library.service.AudioguideMode
import pl.norririo.library.beacon_audio_manager_library.AudioGuideBeaconService
import pl.norririo.library.android_utils_library.ParentActivityDelegate
import pl.norririo.library.mvvm.architecture.liveData.observeEvent
import pl.norririo.library.view_utils_library.dip
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.library.view_utils_library.toast
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.appGuide.map2.cumulative.CumulativeMapEntryPoint
import pl.norririo.treespot.application_core.app.AppNavigation
import pl.norririo.treespot.application_core.app.AppNavigationProvider
import pl.norririo.treespot.guideCommon.cumulativeMap.CumulativeMapAnimatePolicy
import pl.norririo.treespot.guideCommon.cumulativeMap.CumulativeMapPolicy

class AudioGuideFragment : Fragment(R.layout.fragment_audio_guide) {

    /**
     * Koin's sharedViewModel scopes this to the host activity, so other fragments of that activity
     * see the same instance and events.
     */
    private val viewModel by sharedViewModel<AudioGuideViewModel>()
    private val appNavigationProvider by ParentActivityDelegate<AppNavigationProvider>()

    private fun getNavigation(): AppNavigation {
        return appNavigationProvider.appNavigation
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        requireView().findViewById<MaterialButton>(R.id.show_places_list).onClick {
            getNavigation().openPlaces("LOAD_AUDIO_GUIDE")
        }

        requireView().findViewById<MaterialButton>(R.id.show_on_map).onClick {
            // No map is opened here; the result arrives later through
            // cumulativeMapLoadPolicyLiveEvent.
            viewModel.loadMapPolicy()
        }

        // Once permission is granted, the code tries to enable Bluetooth and then starts both
        // services in WITHOUT_ORDER mode, whether or not enabling succeeded.
        viewModel.permissionsLiveEvent.observeEvent(viewLifecycleOwner) { granted ->
            if (granted) {
                try {
                    val mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
                    if (!mBluetoothAdapter.isEnabled) {
                        mBluetoothAdapter.enable()
                    }
                    toast(R.string.bluetooth_turned_on)
                } catch (ignored: Throwable) {
                }
                AudioGuideLocationService.startService(activity!!, AudioguideMode.WITHOUT_ORDER)
                AudioGuideBeaconService.startService(requireContext(), AudioguideMode.WITHOUT_ORDER)
            } else {
                toast(getString(R.string.location_permission_denied))
            }
        }

        // The event payload becomes the second part of the policy. The map zooms to the places
        // with 100 dp of padding and a minimum zoom of 18, with animation.
        viewModel.cumulativeMapLoadPolicyLiveEvent.observeEvent(viewLifecycleOwner) {
            with(CumulativeMapPolicy(
                CumulativeMapAnimatePolicy.ToPlaces(
                    padding = dip(100),
                    minZoom = 18.0,
                    withAnimation = true
                ),
                it
            )) {
                CumulativeMapEntryPoint(requireContext()).startWithPolicy(this)
            }

        }

        // Checking the switch only requests permission. The services start later, when the
        // permission event reports them granted.
        requireView().findViewById<Switch>(R.id.audio_guide_switch)
            .setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    viewModel.askForPermission()
                } else {
                    AudioGuideLocationService.stopService(requireContext())
                    AudioGuideBeaconService.stopService(requireContext())
                }
            }

        // This runs after the listener is attached. If the switch was unchecked, the change fires
        // the listener, so permission is requested each time the view state is restored.
        requireView().findViewById<Switch>(R.id.audio_guide_switch).isChecked = true
    }
}
