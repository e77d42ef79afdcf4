/*
 * The app-review API of the server's stand-in (the review server that AppReviewConfiguration names).
 */
package pl.norririo.treespot.server

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.concurrent.CopyOnWriteArrayList

/** The reviews taken, in order. */
val receivedReviews = CopyOnWriteArrayList<JsonObject>()

/**
 * - POST /review/reviews: a review `{"applicationId", "applicationVersion", "rating", "comment"}`;
 *   201 when it names the app and rates it from 1 to 5, else 422.
 */
fun ReplacementServer.addReviewHandlers() {
    handle("/review/reviews") { exchange, _ ->
        val review = runCatching { JsonParser().parse(exchange.requestBody.reader()).asJsonObject }.getOrNull()
        val rating = review?.get("rating")?.asInt ?: 0
        if (exchange.requestMethod != "POST") exchange.respond(405, "POST a review")
        else if (review == null || review.get("applicationId")?.asString.isNullOrEmpty() || rating !in 1..5) {
            exchange.respond(422, "A review names the app and rates it from 1 to 5")
        } else {
            receivedReviews += review
            exchange.respond(201, review.toString().toByteArray())
        }
    }
}
