/*
 * Makes Review objects that share one networking client, app id, version and happy-session config;
 * the companion keeps the factory for dependency injection to hand out.
 */
package pl.norririo.library.appReviewLibrary.review

import pl.norririo.library.appReviewLibrary.initialization.HappySessionConfig
import pl.norririo.library.appReviewLibrary.networking.AppReviewNetworking

class ReviewFactory internal constructor(
    private val networking: AppReviewNetworking,
    private val applicationId: String,
    private val applicationVersion: String,
    private val config: HappySessionConfig
) {
    fun create() = Review(networking, applicationId, applicationVersion, config)

    /**
     * current must be set before it is read, or lateinit throws.
     */
    companion object {
        /** The factory the app made last with AppReviewConfiguration.initializeFactory. */
        lateinit var current: ReviewFactory
    }
}
