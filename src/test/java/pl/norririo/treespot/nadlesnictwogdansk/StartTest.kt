/*
 * Drives the app under Robolectric from a cold start to each feature, with location already
 * granted and a server that the companion starts once for the whole class. Every screen change
 * follows one path: a click or the splash starts an activity, nextStarted pumps the main looper
 * until that intent appears, and open checks its target class before building it. home() gives the
 * intro screen behind the splash, regulations() finds its dialog, and assertOpens checks that an
 * AppActivity intent lands on the expected destination.
 */
package pl.norririo.treespot.nadlesnictwogdansk

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.norririo.framework.core.destination.getNavigationDestination
import pl.norririo.framework.core.destination.putNavigationDestination
import pl.norririo.treespot.appGuide.home.RegulationsDialog
import pl.norririo.treespot.appGuide.home.RegulationsPreferences
import pl.norririo.treespot.appGuide.map2.cumulative.CumulativeMapFeatureActivity
import pl.norririo.treespot.nadlesnictwogdansk.baseScreens.splash.SplashActivity
import pl.norririo.treespot.nadlesnictwogdansk.navigation.singleStack.AppActivity
import pl.norririo.treespot.nadlesnictwogdansk.navigation.singleStack.intro.SingleStackIntroActivity

/** The app as it starts: App, the splash, home with its regulations, and each feature in its host. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    private val app = RuntimeEnvironment.getApplication().also {
        // Granted before, so that no screen asks for the position.
        shadowOf(it).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The next activity the app starts, while the main thread and the splash's work go on. */
    private fun nextStarted(): Intent {
        // Up to 300 rounds of 50 ms, about 15 seconds, because the splash works off the main
        // thread. Each call takes the first started intent it finds, so each call returns a
        // different start.
        repeat(300) {
            idle()
            shadowOf(app).nextStartedActivity?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("no activity started")
    }

    private fun <T : Activity> open(type: Class<T>, intent: Intent): T {
        // A start aimed at another class fails here, before any activity is built. The trailing
        // idle lets posted work, such as fragment transactions, finish.
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get().also { idle() }
    }

    private fun home(): AppCompatActivity {
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        // The splash is built only to trigger its start, and callers get the intro screen that it
        // starts.
        return open(SingleStackIntroActivity::class.java, nextStarted())
    }

    /**
     * Home holds exactly one top fragment, and the dialog lives in that fragment's child manager.
     * Null means the dialog is not shown, which is how the tests tell that it was dismissed or
     * never asked.
     */
    private fun regulations(home: AppCompatActivity) = home.supportFragmentManager.fragments.single()
        .childFragmentManager.findFragmentByTag("RegulationsDialog") as RegulationsDialog?

    /** Opens the host that [intent] starts and checks that it shows [destination], the screen or its graph. */
    private fun assertOpens(intent: Intent, destination: Int) {
        assertEquals(destination, intent.extras!!.getNavigationDestination())
        val host = open(AppActivity::class.java, intent)
        val navHost = host.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val current = navHost.navController.currentDestination!!
        // A feature id may name a nested graph rather than a screen. In that case the current
        // destination is the graph's start screen, and its parent carries the id.
        assertTrue(current.id == destination || current.parent?.id == destination)
        assertNotNull(navHost.childFragmentManager.primaryNavigationFragment?.view)
    }

    /**
     * Kept in the same order as both menu lists below, because zip pairs them by position and
     * stops at the shorter list.
     */
    private val features = listOf(
        R.id.feature_trips, R.id.feature_places, R.id.feature_events, R.id.feature_report, R.id.feature_geo_caching,
        R.id.feature_audio_guide, R.id.feature_recording, R.id.aboutAppFragment, R.id.feature_settings
    )

    @Test
    fun theStartReachesHomeAfterTheRegulationsAndEachMenuEntryOpensItsFeature() {
        val home = home()
        regulations(home)!!.requireView().findViewById<View>(R.id.accept).performClick()
        idle()
        // Read back through a new RegulationsPreferences, so the acceptance must be stored and not
        // only held by the dialog.
        assertTrue(RegulationsPreferences().regulationsConfirmed)
        assertEquals(null, regulations(home))

        val menu = home.supportFragmentManager.fragments.single().requireView()
        val entries = listOf(
            R.id.menu_trails, R.id.menu_places, R.id.menu_events, R.id.menu_report, R.id.menu_geo_caching,
            R.id.menu_audio_guide, R.id.menu_record_track, R.id.menu_info, R.id.settings
        )
        entries.zip(features).forEach { (entry, feature) ->
            menu.findViewById<View>(entry).performClick()
            assertOpens(nextStarted(), feature)
        }
        // The map entry starts its own activity rather than AppActivity, so only its class is
        // checked.
        menu.findViewById<View>(R.id.menu_map).performClick()
        open(CumulativeMapFeatureActivity::class.java, nextStarted())

        // Asked once: the next start goes straight to the menu.
        assertEquals(null, regulations(home()))
    }

    @Test
    fun cancellingTheRegulationsLeavesTheApp() {
        val home = home()
        regulations(home)!!.requireView().findViewById<View>(R.id.cancel).performClick()
        idle()
        assertTrue(home.isFinishing)
        assertFalse(RegulationsPreferences().regulationsConfirmed)
    }

    @Test
    fun eachDrawerEntryLeavesTheHostAndOpensItsFeature() {
        val entries = listOf(
            R.id.menu_trips, R.id.menu_places, R.id.menu_events, R.id.menu_report, R.id.menu_opencaching,
            R.id.menu_audioguide, R.id.menu_record_route, R.id.menu_info, R.id.menu_settings
        )
        // Starts in the trips feature as if opened from home, so the drawer exists from the first
        // entry.
        var host = open(AppActivity::class.java, Intent(app, AppActivity::class.java).putExtras(Bundle().putNavigationDestination(R.id.feature_trips)))
        entries.zip(features).forEach { (entry, feature) ->
            host.findViewById<ViewGroup>(R.id.layout_drawer).findViewById<View>(entry).performClick()
            assertTrue(host.isFinishing)
            val intent = nextStarted()
            assertOpens(intent, feature)
            // assertOpens builds its own instance, so a second one is built from the same intent.
            // That instance becomes the host whose drawer the next entry clicks, so each entry is
            // tried from the previous feature.
            host = Robolectric.buildActivity(AppActivity::class.java, intent).setup().get()
        }
        host.findViewById<ViewGroup>(R.id.layout_drawer).findViewById<View>(R.id.menu_map).performClick()
        open(CumulativeMapFeatureActivity::class.java, nextStarted())
    }

    /** The server's replacement, started as the start run starts it. */
    companion object {
        /**
         * Runs once before the first test and once after the last, so all three tests share one
         * server.
         */
        @BeforeClass
        @JvmStatic
        fun startServer() = StartRun.startServer()

        @AfterClass
        @JvmStatic
        fun stopServer() = StartRun.stopServer()
    }
}
