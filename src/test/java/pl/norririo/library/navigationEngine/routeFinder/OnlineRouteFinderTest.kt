/*
 * Requests a walking route between two points from the HTTP route finder and checks it against a
 * local server started from the test data folder. The server's URL is passed to the finder through
 * a system property. The `finally` block stops the server and clears that property, so later tests
 * start clean. Robolectric supplies the Android classes that the HTTP client needs. The test also
 * checks that the route follows a known path point, not a straight line, and that no client
 * threads remain running afterwards.
 */
package pl.norririo.library.navigationEngine.routeFinder

import android.app.Application
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import pl.norririo.library.latLngAlt.BaseLatLngAlt
import pl.norririo.library.navigationEngine.navigation.NavigationType
import pl.norririo.treespot.server.createServer
import java.io.File

/** Under Robolectric, as on a phone: OkHttp looks for Android's security provider. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class OnlineRouteFinderTest {

    @Test
    fun theRouteFromTheServerFollowsThePathsBetweenThePoints() = runBlocking {
        // `start()` returns the running server, whose `url` is used to build the route endpoint.
        val server = createServer(File("../stubs/server/data")).start()
        // Set before the finder is constructed and used; the `finally` block removes it.
        System.setProperty(OnlineRouteFinder.ROUTE_SERVER_PROPERTY, "${server.url}/navigation-data-test/route")
        try {
            val start = BaseLatLngAlt(54.4111, 18.5502)
            val end = BaseLatLngAlt(54.4104, 18.5295)
            val route = OnlineRouteFinder().findRoute(NavigationType.FOOT, listOf(start, end))

            // The trace begins and ends exactly at the requested points.
            assertEquals(start, route.trace.first())
            assertEquals(end, route.trace.last())
            // Along the path through 54.4112, 18.5390, so longer than the straight line.
            assertTrue(route.trace.any { it.latitude == 54.4112 && it.longitude == 18.5390 })
            assertTrue(route.length > start.distanceToPoint(end))

            // Each call's client is closed with it: none of its engine's threads stays on.
            val engineThreads = { Thread.getAllStackTraces().keys.filter { it.isAlive && "ktor" in it.name }.map { it.name } }
            val until = System.currentTimeMillis() + 5_000
            // Threads may take a moment to end after the client closes, so this polls every 50 ms
            // for up to 5 s before asserting.
            while (engineThreads().isNotEmpty() && System.currentTimeMillis() < until) Thread.sleep(50)
            assertEquals(emptyList<String>(), engineThreads())
        } finally {
            server.stop()
            // Cleared even if an assertion fails, so other tests are not pointed at a stopped
            // server.
            System.clearProperty(OnlineRouteFinder.ROUTE_SERVER_PROPERTY)
        }
    }
}
