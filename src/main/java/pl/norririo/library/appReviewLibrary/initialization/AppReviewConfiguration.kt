package pl.norririo.library.appReviewLibrary.initialization

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import pl.norririo.library.appReviewLibrary.networking.AppReviewApi
import pl.norririo.library.appReviewLibrary.networking.RetrofitAppReviewNetworking
import pl.norririo.library.appReviewLibrary.review.ReviewFactory
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The review server and the app that reviews are sent for. The system property
 * [REVIEW_URL_PROPERTY], when set, points the reviews at another server (e.g. the replacement
 * server on this machine).
 */
class AppReviewConfiguration(
    private val serverUrl: String,
    private val applicationId: String,
    private val applicationVersion: String,
    private val logging: Boolean
) {

    /** Makes the factory of review sessions; it is also the one [ReviewFactory.current] gives. */
    fun initializeFactory(config: HappySessionConfig): ReviewFactory {
        val client = OkHttpClient.Builder().apply {
            if (logging) addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY))
        }.build()
        val api = Retrofit.Builder()
            .baseUrl(System.getProperty(REVIEW_URL_PROPERTY) ?: serverUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(AppReviewApi::class.java)
        return ReviewFactory(RetrofitAppReviewNetworking(api), applicationId, applicationVersion, config)
            .also { ReviewFactory.current = it }
    }

    companion object {
        const val REVIEW_URL_PROPERTY = "treespot.review.url"
    }
}
