/*
 * Sends bug reports and loads categories and rules through ReportBugApi. send turns name/value
 * pairs into multipart parts, may attach a resized image, picks the matching submit overload and
 * runs the blocking call on the IO dispatcher. loadCategories and loadRules subscribe on the io
 * scheduler, deliver on the Android main thread and forward into a subject that is returned to the
 * caller.
 */
package pl.norririo.library.bug_reporting_library.network

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import pl.norririo.coroutinedispatchers.DispatcherProvider
import pl.norririo.library.bug_reporting_library.base.Utils
import pl.norririo.library.bug_reporting_library.model.Category
import pl.norririo.library.bug_reporting_library.model.Rules
import pl.norririo.library.bug_reporting_library.model.SubmitResponse
import retrofit2.Call
import java.io.File

class BugApiNetwork(val reportBugApi: ReportBugApi) {
    suspend fun send(sendValues: List<Pair<String, String>>, file: File?): SubmitResponse? {
        val map = prepareRequestMap(sendValues)
        val call = if (file != null) {
            // Utils.resizeImage returns a path, and the resized file, not the original, is
            // uploaded as the "upload" part.
            val resizedImage = File(Utils.resizeImage(file))
            val body = MultipartBody.Part.createFormData(
                "upload",
                resizedImage.name,
                RequestBody.create(
                    "image/*".toMediaTypeOrNull(),
                    resizedImage
                )
            )
            reportBugApi.submit(map, body)
        } else {
            reportBugApi.submit(map)
        }
        // A non-success status gives null rather than a body.
        return executeCall(call)
    }

    private suspend fun executeCall(call: Call<SubmitResponse>): SubmitResponse? {
        return withContext(DispatcherProvider.IO) {
            val response = call.execute()
            if (response.isSuccessful) {
                response.body()
            } else {
                null
            }
        }
    }

    private fun prepareRequestMap(sendValues: List<Pair<String, String>>): Map<String, RequestBody> {
        val requestMap = HashMap<String, RequestBody>()
        // Pairs with empty values are dropped, so no empty field is sent; a repeated key keeps its
        // last value, e.g. ("a","1"),("a","2") sends a=2.
        sendValues.filter { it.second.isNotEmpty() }.forEach {
            val key = it.first
            val requestBody =
                RequestBody.create("multipart/form-data".toMediaTypeOrNull(), it.second)
            requestMap[key] = requestBody
        }
        return requestMap
    }

    fun loadCategories(): Observable<List<Category>> {
        // The request starts before the caller subscribes, and a PublishSubject replays nothing,
        // so a subscriber sees only categories emitted after it subscribed.
        val subject = PublishSubject.create<List<Category>>()
        reportBugApi
            .getCategoryResponse()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.categories }
            .subscribe(subject)
        return subject
    }

    fun loadRules(): Observable<Rules> {
        // A BehaviorSubject keeps the latest Rules, so a subscriber arriving after the response
        // still receives it.
        val subject = BehaviorSubject.create<Rules>()
        reportBugApi
            .getRules()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(subject)
        return subject
    }
}
