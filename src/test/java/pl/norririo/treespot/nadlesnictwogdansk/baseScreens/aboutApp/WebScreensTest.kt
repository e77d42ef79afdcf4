/*
 * Opens the app graph's web screens in a bare activity, after a database update has pulled the
 * guide's articles from a server built from the stub data directory. Each test instance starts its
 * own server, and the @After step stops it and clears the URL property, so neither reaches other
 * test classes.
 */
package pl.norririo.treespot.nadlesnictwogdansk.baseScreens.aboutApp

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core_treespot_framework.backgroundTask.createServiceTask
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.framework.core_treespot_framework.tasks.TreespotTaskConstants
import pl.norririo.framework.guide.extensions.putSlug
import pl.norririo.treespot.appGuide.R as GuideR
import pl.norririo.treespot.nadlesnictwogdansk.R
import pl.norririo.treespot.server.createServer
import java.io.File

/** The app graph's web screens: the articles of the guide (after a synchronisation) and geocaching. */
@RunWith(RobolectricTestRunner::class)
class WebScreensTest {

    /**
     * Started as the instance is built, and JUnit builds a new instance per test, so each test has
     * its own server.
     */
    private val server = createServer(File("../stubs/server/data")).start()

    @After
    fun stop() {
        server.stop()
        System.clearProperty(TreespotApplication.SERVER_URL_PROPERTY)
    }

    private val navHost by lazy {
        // Added with commitNow, so its navController is ready when open first navigates.
        NavHostFragment.create(R.xml.app_navigation).also { host ->
            Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
                .supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        }
    }

    /** Opens the destination and gives its screen once the article has come from the database. */
    private fun open(destination: Int, args: Bundle? = null): View {
        navHost.navController.navigate(destination, args)
        // A fixed wait of 50 rounds of 20 ms, about a second, rather than a condition.
        repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        return navHost.childFragmentManager.primaryNavigationFragment!!.requireView()
    }

    /**
     * Gives an empty string when nothing was loaded, so contains fails instead of throwing.
     */
    private fun article(screen: View) = shadowOf(screen.findViewById<WebView>(R.id.app_web_view)).lastLoadDataWithBaseURL?.data.orEmpty()

    @Test
    fun theArticlesShowTheirTextAndAboutShowsTheVersion() {
        // Set before the task runs so that the update reaches this test's server. The task must
        // report FINISHED before any article exists to show.
        System.setProperty(TreespotApplication.SERVER_URL_PROPERTY, server.url)
        assertEquals(TaskServiceState.FINISHED, createServiceTask(TreespotTaskConstants.UPDATE_DATABASE_TASK)!!.execute())

        val about = open(R.id.aboutAppFragment, Bundle().putSlug("app-info"))
        assertTrue(article(about).contains("Forest guide"))
        assertEquals("Version 3.0.21", about.findViewById<TextView>(R.id.app_version).text.toString())

        assertTrue(article(open(R.id.policyPrivacyFragment)).contains("Privacy"))

        assertEquals("https://opencaching.pl/", open(R.id.feature_geo_caching).findViewById<WebView>(GuideR.id.web_view).url)
    }
}
