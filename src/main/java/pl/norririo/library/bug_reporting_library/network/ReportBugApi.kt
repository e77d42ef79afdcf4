/*
 * Declares the fixit endpoints for Retrofit. There are two multipart submit overloads that differ
 * only by the file part, a form-encoded list lookup by tokens and a view of one token. Categories
 * and rules come back as RxJava Observables.
 */
package pl.norririo.library.bug_reporting_library.network

import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import pl.norririo.library.bug_reporting_library.model.CategoryResponse
import pl.norririo.library.bug_reporting_library.model.Rules
import pl.norririo.library.bug_reporting_library.model.SubmitResponse
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Query

interface ReportBugApi {
    @Multipart
    @POST("fixit/api/submit")
    fun submit(
        @PartMap partMap: Map<String, @JvmSuppressWildcards RequestBody>,
        @Part filePart: MultipartBody.Part
    ): Call<SubmitResponse>

    @Multipart
    @POST("fixit/api/submit")
    fun submit(
        @PartMap partMap: Map<String, @JvmSuppressWildcards RequestBody>
    ): Call<SubmitResponse>

    /**
     * Each token becomes its own repeated tokens[] field. List and view return a raw ResponseBody
     * that callers parse themselves.
     */
    @FormUrlEncoded
    @POST("fixit/api/list")
    fun getList(@Field("tokens[]") tokens: List<String>): Call<ResponseBody>

    @GET("fixit/api/view")
    fun getDetail(@Query("token") token: String): Call<ResponseBody>

    @GET("fixit/api/categories")
    fun getCategoryResponse(): Observable<CategoryResponse>

    @GET("fixit/api/rules")
    fun getRules(): Observable<Rules>
}
