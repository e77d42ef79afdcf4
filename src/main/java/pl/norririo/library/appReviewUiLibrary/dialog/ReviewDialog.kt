/*
 * Inflates the review layout and wires its two buttons. Later resets the happy-session count
 * through Review.postpone and closes. Send reads the rating and comment, sends them in the
 * fragment's lifecycle scope and answers the server's Result with a toast.
 */
package pl.norririo.library.appReviewUiLibrary.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.RatingBar
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import org.koin.android.ext.android.getKoin
import pl.norririo.library.appReviewLibrary.networking.Result
import pl.norririo.library.appReviewLibrary.review.ReviewFactory
import pl.norririo.library.appReviewUiLibrary.R

/** Asks the user to rate the app and sends the rating with an optional comment. */
class ReviewDialog : DialogFragment() {

    /**
     * Made on first use from the ReviewFactory that Koin provides, so ReviewFactory.current must
     * already be set when a button is pressed.
     */
    private val review by lazy { getKoin().get<ReviewFactory>().create() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_app_review, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<Button>(R.id.review_later).setOnClickListener {
            review.postpone()
            dismiss()
        }
        view.findViewById<Button>(R.id.review_send).setOnClickListener {
            // The bar gives a float; toInt truncates it, so 3.5 stars sends 3.
            val rating = view.findViewById<RatingBar>(R.id.review_rating).rating.toInt()
            // A blank comment is sent as null rather than as empty text.
            val comment = view.findViewById<EditText>(R.id.review_comment).text.toString().ifBlank { null }
            lifecycleScope.launch {
                when (review.sendReview(rating, comment)) {
                    Result.Success -> dismissWith(R.string.review_thanks)
                    // Only a toast here: the dialog stays open so the user can pick a rating and
                    // send again.
                    Result.BadRequest -> toast(R.string.review_choose_rating)
                    Result.Failure -> dismissWith(R.string.review_not_sent)
                }
            }
        }
    }

    private fun toast(text: Int) = Toast.makeText(requireContext(), text, Toast.LENGTH_SHORT).show()

    private fun dismissWith(text: Int) {
        toast(text)
        dismiss()
    }
}
