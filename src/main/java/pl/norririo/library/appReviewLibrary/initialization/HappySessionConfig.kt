package pl.norririo.library.appReviewLibrary.initialization

import kotlin.time.Duration

/**
 * A session is happy once the app has run for [sessionDuration]; after [sessionsBeforeAsking]
 * happy sessions the user is asked for a review.
 */
data class HappySessionConfig(val sessionsBeforeAsking: Int, val sessionDuration: Duration)
