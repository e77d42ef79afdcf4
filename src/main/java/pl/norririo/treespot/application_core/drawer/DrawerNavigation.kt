/*
 * Wires the drawer's menu entries to AppNavigation. initClicks must be given the inflated drawer
 * view; it looks up each menu TextView by id and attaches a handler that finishes the given
 * activity and then calls the matching open method. Every entry therefore goes through
 * onDrawerClick, so all ten share the same finish-then-navigate order.
 */
package pl.norririo.treespot.application_core.drawer

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.treespot.application_core.R
import pl.norririo.treespot.application_core.app.AppNavigation

class DrawerNavigation(
    private val appNavigation: AppNavigation,
    private val activity: FragmentActivity
) {

    /**
     * Every listed id must be present in drawerView as a TextView, because each lookup result is
     * used directly without a null check.
     */
    fun initClicks(drawerView: ViewGroup) {

        drawerView.findViewById<TextView>(R.id.menu_map).onDrawerClick { appNavigation.openMap() }
        drawerView.findViewById<TextView>(R.id.menu_places).onDrawerClick { appNavigation.openPlaces() }
        drawerView.findViewById<TextView>(R.id.menu_trips).onDrawerClick { appNavigation.openTrips() }
        drawerView.findViewById<TextView>(R.id.menu_events).onDrawerClick { appNavigation.openEvents() }
        drawerView.findViewById<TextView>(R.id.menu_audioguide).onDrawerClick { appNavigation.openAudioGuide() }
        drawerView.findViewById<TextView>(R.id.menu_report).onDrawerClick { appNavigation.openReports() }
        drawerView.findViewById<TextView>(R.id.menu_opencaching).onDrawerClick { appNavigation.openGeoCaching() }
        drawerView.findViewById<TextView>(R.id.menu_record_route).onDrawerClick { appNavigation.openRecordRoute() }
        drawerView.findViewById<TextView>(R.id.menu_info).onDrawerClick { appNavigation.openAboutApp() }
        drawerView.findViewById<TextView>(R.id.menu_settings).onDrawerClick { appNavigation.openSettings() }
    }

    /**
     * Wraps the library onClick so that activity.finish() is always called before the navigation
     * action, meaning the action runs while this activity is already finishing.
     */
    private fun View.onDrawerClick(function: () -> Unit) {
        onClick {
            activity.finish()
            function()
        }
    }
}
