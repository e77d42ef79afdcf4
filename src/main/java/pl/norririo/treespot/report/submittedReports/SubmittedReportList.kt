/*
 * Declares a list view, inflatable from layout XML, whose items are SubmittedReportRow, with all
 * behaviour inherited from BaseRecyclerView.
 */
package pl.norririo.treespot.report.submittedReports

import android.content.Context
import android.util.AttributeSet
import pl.norririo.library.lists.recyclerView.BaseRecyclerView

class SubmittedReportList(
    context: Context,
    attrs: AttributeSet?
) : BaseRecyclerView<SubmittedReportRow>(context, attrs)
