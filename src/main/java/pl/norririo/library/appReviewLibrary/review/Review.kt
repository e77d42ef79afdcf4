package pl.norririo.library.appReviewLibrary.review

import android.content.Context
import kotlinx.coroutines.delay
import pl.norririo.framework.core.init.Core
import pl.norririo.library.appReviewLibrary.initialization.HappySessionConfig
import pl.norririo.library.appReviewLibrary.networking.AppReviewNetworking
import pl.norririo.library.appReviewLibrary.networking.Result
import review.transferData.AppReview

/**
 * The user's review of the app: happy sessions are counted across starts, and once enough have
 * passed the user is asked, until a review is sent.
 */
class Review internal constructor(
    private val networking: AppReviewNetworking,
    private val applicationId: String,
    private val applicationVersion: String,
    private val config: HappySessionConfig
) {
    private val preferences = Core.appContext.getSharedPreferences("APP_REVIEW", Context.MODE_PRIVATE)

    private val happySessions get() = preferences.getInt(HAPPY_SESSIONS, 0)

    val shouldAskForReview: Boolean
        get() = !preferences.getBoolean(SENT, false) && happySessions >= config.sessionsBeforeAsking

    /** Counts this session as happy once it has lasted the configured time. */
    suspend fun applicationStarted() {
        delay(config.sessionDuration)
        preferences.edit().putInt(HAPPY_SESSIONS, happySessions + 1).apply()
    }

    /** Sends the review; once the server took it, the user is not asked again. */
    suspend fun sendReview(rating: Int, comment: String?): Result =
        networking.sendReview(AppReview(applicationId, applicationVersion, rating, comment)).also {
            if (it == Result.Success) preferences.edit().putBoolean(SENT, true).apply()
        }

    /** Asks again only after as many happy sessions as before. */
    fun postpone() = preferences.edit().putInt(HAPPY_SESSIONS, 0).apply()

    private companion object {
        const val HAPPY_SESSIONS = "HAPPY_SESSIONS"
        const val SENT = "SENT"
    }
}
