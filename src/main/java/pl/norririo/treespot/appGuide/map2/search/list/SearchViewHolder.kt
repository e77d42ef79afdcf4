/*
 * Binds one search result into a list row by writing its name and loading its icon when present.
 */
package pl.norririo.treespot.appGuide.map2.search.list

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import pl.norririo.library.lists.recyclerView.normal.BaseViewHolder
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.appGuideUi.searchResult.SearchResult

internal class SearchViewHolder(itemView: View) : BaseViewHolder<SearchResult>(itemView) {

    override fun bind(position: Int, entity: SearchResult) {
        itemView.findViewById<TextView>(R.id.row_search_result_name).text = entity.name
        // A null icon skips loading, so the image view keeps whatever it last showed.
        entity.icon?.load(itemView)?.loadInto(itemView.findViewById<ImageView>(R.id.row_search_result_icon))
    }
}
