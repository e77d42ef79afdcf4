/*
 * Sends an app review through the API on the IO dispatcher and reduces the outcome to one of three
 * Result values.
 */
package pl.norririo.library.appReviewLibrary.networking

import kotlinx.coroutines.withContext
import pl.norririo.coroutinedispatchers.DispatcherProvider
import review.transferData.AppReview

internal class RetrofitAppReviewNetworking(val api: AppReviewApi): AppReviewNetworking {

    override suspend fun sendReview(apiReview: AppReview): Result = withContext(DispatcherProvider.IO){
        try {
            // execute() is a blocking call, which is why the whole body runs inside withContext on
            // the IO dispatcher.
            val response = api.sendReview(apiReview).execute()
            val errorCode = response.code()
            return@withContext when{
                response.isSuccessful -> Result.Success
                // HTTP 400 and 422 both become BadRequest; every other unsuccessful code becomes
                // Failure.
                isBadRequest(errorCode) || isUnprocessableEntity(errorCode) -> Result.BadRequest
                else -> Result.Failure
            }
        } catch (t: Throwable) {
            // Any thrown error, such as a network failure, is turned into Failure instead of
            // reaching the caller.
            t.printStackTrace()
            return@withContext Result.Failure
        }
    }

    private fun isBadRequest(errorCode: Int) = errorCode == 400

    private fun isUnprocessableEntity(errorCode: Int) = errorCode == 422

}
