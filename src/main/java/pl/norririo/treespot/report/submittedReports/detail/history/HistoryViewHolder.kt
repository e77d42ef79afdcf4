/*
 * Fills one history list item from a HistoryRow. The comment label and value are visible only for
 * a non-empty comment, and the status value only for a non-empty action. The date text always
 * comes from the row's formatted date.
 */
package pl.norririo.treespot.report.submittedReports.detail.history

import android.view.View
import android.widget.TextView

import pl.norririo.library.lists.recyclerView.normal.BaseViewHolder
import pl.norririo.library.view_utils_library.setVisibilityBoolean
import pl.norririo.treespot.report.R

class HistoryViewHolder(
    itemView: View
) : BaseViewHolder<HistoryRow>(itemView) {

    override fun bind(position: Int, entity: HistoryRow) {
        val changeEvent = entity.changeEvent
        // A local extension, so the view lookups below are done inside itemView.
        fun View.bind() {
            val hasComment = changeEvent.comment.isNotEmpty()
            with(findViewById<TextView>(R.id.history_comment_value)) {
                setVisibilityBoolean(hasComment)
            }
            with(findViewById<TextView>(R.id.history_comment_label)) {
                setVisibilityBoolean(hasComment)
            }
            // The text is set even when the comment is hidden, so a recycled view does not keep an
            // earlier row's comment.
            with(findViewById<TextView>(R.id.history_comment_value)) {
                text = changeEvent.comment
            }
            // Only the status value is toggled here; no status label is looked up.
            val hasStatus = changeEvent.action.isNotEmpty()
            with(findViewById<TextView>(R.id.history_status_value)) {
                setVisibilityBoolean(hasStatus)
            }
            with(findViewById<TextView>(R.id.history_status_value)) {
                text = changeEvent.action
            }
            with(findViewById<TextView>(R.id.history_date)) {
                text = entity.getDateAsString()
            }
        }
        itemView.bind()
    }
}
