/*
 * Feeds search results to a text field's drop-down list as an ArrayAdapter. Callers push new
 * results through onNewResults, which swaps the list and notifies the widget. getView then fills
 * each row's name and icon and wires a click that passes the chosen result to onResultSelected.
 */
package pl.norririo.treespot.appGuide.map2.search.textAdapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

import pl.norririo.library.view_utils_library.onClick
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.appGuideUi.searchResult.SearchResult

internal class SearchTextFieldAdapter(
    context: Context,
    val viewResource: Int,
    var objects: List<SearchResult> = mutableListOf()
) :
    ArrayAdapter<SearchResult>(context, viewResource, objects) {

    var onResultSelected: ((SearchResult) -> Unit)? = null

    fun onNewResults(searchResult: List<SearchResult>) {
        // getCount and getItem read this property rather than the list handed to ArrayAdapter, so
        // replacing it is what changes the rows shown.
        this.objects = searchResult.toMutableList()
        notifyDataSetChanged()
    }

    override fun getView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View {
        val resultView = convertView ?: (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(viewResource, null)

        // A position past the current list returns the row unfilled instead of throwing.
        return objects.getOrNull(position)
            ?.let { modifyView(resultView, it, position) }
            ?: resultView
    }

    private fun modifyView(
        view: View,
        item: SearchResult,
        position: Int
    ): View {
        view.findViewById<TextView>(R.id.row_search_result_name).text = item.name
        item.icon?.load(view)?.loadInto(view.findViewById<ImageView>(R.id.row_search_result_icon))

        view.onClick {
            onResultSelected?.invoke(item)
        }

        return view
    }

    override fun getCount() = objects.size

    override fun getItem(position: Int) = objects[position]
}
