/*
 * Retrofit interface for the review server, with one POST of a review to the reviews path.
 */
package pl.norririo.library.appReviewLibrary.networking

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import review.transferData.AppReview

internal interface AppReviewApi {
    @POST("reviews")
    fun sendReview(@Body review: AppReview): Call<Unit>
}
