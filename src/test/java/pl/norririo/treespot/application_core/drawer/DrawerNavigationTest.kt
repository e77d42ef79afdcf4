package pl.norririo.treespot.application_core.drawer

import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import pl.norririo.treespot.application_core.R
import pl.norririo.treespot.nadlesnictwogdansk.RecordingAppNavigation
import pl.norririo.treespot.nadlesnictwogdansk.ShellTestApp

@RunWith(RobolectricTestRunner::class)
@Config(application = ShellTestApp::class)
class DrawerNavigationTest {

    @Test
    fun eachDrawerEntryLeavesTheHostAndOpensItsScreen() {
        val entries = listOf(
            R.id.menu_map to "map", R.id.menu_places to "places", R.id.menu_trips to "trips",
            R.id.menu_events to "events", R.id.menu_audioguide to "audioGuide", R.id.menu_report to "reports",
            R.id.menu_opencaching to "geoCaching", R.id.menu_record_route to "recordRoute",
            R.id.menu_info to "aboutApp", R.id.menu_settings to "settings"
        )
        entries.forEach { (id, screen) ->
            val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
            host.setContentView(pl.norririo.treespot.nadlesnictwogdansk.R.layout.layout_drawer)
            val navigation = RecordingAppNavigation()
            DrawerNavigation(navigation, host).initClicks(host.findViewById<ViewGroup>(R.id.layout_drawer))

            host.findViewById<ViewGroup>(R.id.layout_drawer).findViewById<android.view.View>(id).performClick()

            assertTrue(host.isFinishing)
            assertEquals(listOf(screen), navigation.opened)
        }
    }
}
