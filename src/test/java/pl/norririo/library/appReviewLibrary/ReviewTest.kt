/*
 * Drives the review library against the local server. With HappySessionConfig(2, 1 ms), two
 * applicationStarted calls are expected to make shouldAskForReview true. It should stay true until
 * the server accepts a review. Core.appContext is set inside the run block before the factory
 * creates the review object, and the server is started before both. A final send after stopping
 * the server is expected to report Failure.
 */
package pl.norririo.library.appReviewLibrary

import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import pl.norririo.framework.core.init.Core
import pl.norririo.library.appReviewLibrary.initialization.AppReviewConfiguration
import pl.norririo.library.appReviewLibrary.initialization.HappySessionConfig
import pl.norririo.library.appReviewLibrary.networking.Result
import pl.norririo.treespot.server.createServer
import pl.norririo.treespot.server.receivedReviews
import java.io.File
import kotlin.time.Duration.Companion.milliseconds

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ReviewTest {

    /**
     * Started while the object is built, because its URL is needed to configure `review` just
     * below.
     */
    private val server = createServer(File("../stubs/server/data")).start()

    private val review = run {
        Core.appContext = RuntimeEnvironment.getApplication()
        AppReviewConfiguration(server.url + "/review/", "pl.norririo.treespot.nadlesnictwogdansk", "3.0.21", false)
            .initializeFactory(HappySessionConfig(2, 1.milliseconds)).create()
    }

    @After
    fun stop() = server.stop()

    @Test
    fun afterTwoHappySessionsTheUserIsAskedUntilTheServerTakesTheReview() = runBlocking {
        review.applicationStarted()
        // After only one of the two sessions, the user is not asked yet.
        assertFalse(review.shouldAskForReview)
        review.applicationStarted()
        assertTrue(review.shouldAskForReview)

        // A rating of 0 is rejected with BadRequest and does not clear the prompt.
        assertEquals(Result.BadRequest, review.sendReview(0, null))
        assertTrue(review.shouldAskForReview)

        assertEquals(Result.Success, review.sendReview(5, "Good trails"))
        // Only an accepted review turns the prompt off.
        assertFalse(review.shouldAskForReview)
        // receivedReviews holds what the server was sent; the last entry carries this comment.
        assertEquals("Good trails", receivedReviews.last()["comment"].asString)

        // With the server stopped, the next send cannot connect, so it reports Failure. The @After
        // method then calls stop a second time.
        server.stop()
        assertEquals(Result.Failure, review.sendReview(4, null))
    }
}
