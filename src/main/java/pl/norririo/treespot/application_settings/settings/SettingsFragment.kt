/*
 * Binds two switches to SynchronizationPreferences, starts MapAreaActivity with the zoom range for
 * offline maps, and opens the accessibility statement and privacy policy through the AppNavigation
 * of the hosting activity. Each switch is set from its stored value before its listener is added,
 * and every toggle is written back straight away.
 */
package pl.norririo.treespot.application_settings.settings

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.Switch
import androidx.fragment.app.Fragment
import org.koin.android.ext.android.inject
import pl.norririo.framework.core_treespot_framework.settings.cache.SynchronizationPreferences
import pl.norririo.library.android_utils_library.ParentActivityDelegate
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.treespot.application_core.app.AppNavigationProvider
import pl.norririo.treespot.application_settings.R
import pl.norririo.treespot.application_settings.map_area.MapAreaActivity
import pl.norririo.treespot.application_settings.map_area.MapZooms
import pl.norririo.treespot.application_settings.moduleConfiguration.SettingsSettings

/**
 * The settings destination: what a synchronisation keeps for use offline, the offline map area,
 * and the accessibility statement and privacy policy.
 */
class SettingsFragment : Fragment(R.layout.fragment_settings) {

    /**
     * Koin's inject resolves this lazily, on first use.
     */
    private val preferences by inject<SynchronizationPreferences>()
    private val appNavigationProvider: AppNavigationProvider by ParentActivityDelegate()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<Switch>(R.id.settings_offline_photos).apply {
            // Set before the listener is added, so restoring the stored value does not write it
            // back as a change.
            isChecked = preferences.offlinePhotos
            setOnCheckedChangeListener { _, checked -> preferences.offlinePhotos = checked }
        }
        view.findViewById<Switch>(R.id.settings_offline_map).apply {
            isChecked = preferences.offlineMap
            setOnCheckedChangeListener { _, checked -> preferences.offlineMap = checked }
        }
        view.findViewById<Button>(R.id.settings_map_area).onClick {
            // Named arguments, so listing maxZoom before minZoom does not swap them.
            val zooms = MapZooms(
                maxZoom = SettingsSettings.maxOfflineMapsZoom,
                minZoom = SettingsSettings.minOfflineMapsZoom
            )
            // MapZooms is Parcelable, so it travels in the intent under MapZooms.KEY for
            // MapAreaActivity to read.
            startActivity(Intent(requireContext(), MapAreaActivity::class.java).putExtra(MapZooms.KEY, zooms))
        }
        view.findViewById<Button>(R.id.settings_accessibility).onClick {
            // The provider is reached only when the button is clicked.
            appNavigationProvider.appNavigation.openAccessibilityStatement()
        }
        view.findViewById<Button>(R.id.settings_privacy).onClick {
            appNavigationProvider.appNavigation.openPolicyPrivacy()
        }
    }
}
