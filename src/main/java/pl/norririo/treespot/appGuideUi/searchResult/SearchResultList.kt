/*
 * Specializes the generic recycler view base for SearchResult items, inflatable from XML through
 * the attribute constructor.
 */
package pl.norririo.treespot.appGuideUi.searchResult

import android.content.Context
import android.util.AttributeSet

import pl.norririo.library.lists.recyclerView.BaseRecyclerView

class SearchResultList(
    context: Context, attrs: AttributeSet
) :
    BaseRecyclerView<SearchResult>(context, attrs)
