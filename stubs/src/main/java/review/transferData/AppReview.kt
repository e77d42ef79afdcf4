/*
 * Stand-in for the app-review library's AppReview, which no registry here serves: the review that
 * the review client sends as its JSON body.
 */
package review.transferData

data class AppReview(
    val applicationId: String,
    val applicationVersion: String,
    val rating: Int,
    val comment: String?
)
