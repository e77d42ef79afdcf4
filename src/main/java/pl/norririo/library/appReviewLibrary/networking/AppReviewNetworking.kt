package pl.norririo.library.appReviewLibrary.networking

import review.transferData.AppReview

interface AppReviewNetworking {
    suspend fun sendReview(apiReview: AppReview): Result
}

/** How the review server took a review. */
sealed class Result {
    object Success : Result()
    object BadRequest : Result()
    object Failure : Result()
}
