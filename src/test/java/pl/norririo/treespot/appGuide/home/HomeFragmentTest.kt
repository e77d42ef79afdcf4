package pl.norririo.treespot.appGuide.home

import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.nadlesnictwogdansk.HomeHostActivity
import pl.norririo.treespot.nadlesnictwogdansk.ShellTestApp

@RunWith(RobolectricTestRunner::class)
@Config(application = ShellTestApp::class)
class HomeFragmentTest {

    private val activity = Robolectric.buildActivity(HomeHostActivity::class.java).setup().get()
    private val home: Fragment = activity.supportFragmentManager.fragments.single()

    private fun regulations() = home.childFragmentManager.findFragmentByTag("RegulationsDialog") as RegulationsDialog?

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun click(root: View, id: Int) {
        root.findViewById<View>(id).performClick()
        idle()
    }

    @Test
    fun regulationsAreAskedOnceThenEveryMenuEntryOpensItsScreen() {
        idle()
        click(regulations()!!.requireView(), R.id.accept)
        assertTrue(RegulationsPreferences().regulationsConfirmed)
        assertEquals(null, regulations())

        val entries = listOf(
            R.id.menu_trails, R.id.menu_places, R.id.menu_map, R.id.menu_events, R.id.menu_report,
            R.id.menu_geo_caching, R.id.menu_audio_guide, R.id.menu_record_track, R.id.menu_info, R.id.settings
        )
        entries.forEach { click(home.requireView(), it) }
        assertEquals(
            listOf("trips", "places", "map", "events", "reports", "geoCaching", "audioGuide", "recordRoute", "aboutApp", "settings"),
            activity.appNavigation.opened
        )

        val again = Robolectric.buildActivity(HomeHostActivity::class.java).setup().get()
        idle()
        assertTrue(again.supportFragmentManager.fragments.single().childFragmentManager.fragments.isEmpty())
    }

    @Test
    fun cancellingTheRegulationsLeavesTheApp() {
        idle()
        click(regulations()!!.requireView(), R.id.cancel)
        assertTrue(activity.isFinishing)
        assertFalse(RegulationsPreferences().regulationsConfirmed)
    }
}
