/*
 * A RecyclerView type for HistoryRow items, with the context-and-attributes constructor used when
 * inflating from XML.
 */
package pl.norririo.treespot.report.submittedReports.detail.history

import android.content.Context
import android.util.AttributeSet

import pl.norririo.library.lists.recyclerView.BaseRecyclerView

class HistoryList(context: Context, attrs: AttributeSet?) :
    BaseRecyclerView<HistoryRow>(context, attrs)
