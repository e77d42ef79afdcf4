/*
 * Styles a SearchView's inner text field and icons, found by their appcompat view ids, and sends
 * both typed and submitted queries to the same callback.
 */
package pl.norririo.treespot.appGuide.base

import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.widget.SearchView

/** Hands each change of the search text to [onQuery]. */
class SearchViewFacade(private val searchView: SearchView, private val onQuery: (String) -> Unit) {

    /** Colours of the text, the hint and the icons; -1 keeps the theme's. */
    fun prepareSearchView(textColor: Int, hintColor: Int, iconColor: Int) {
        val text = searchView.findViewById<EditText>(androidx.appcompat.R.id.search_src_text)
        if (textColor != -1) text.setTextColor(textColor)
        if (hintColor != -1) text.setHintTextColor(hintColor)
        // Tints only the close and search buttons.
        if (iconColor != -1) listOf(androidx.appcompat.R.id.search_close_btn, androidx.appcompat.R.id.search_button)
            .forEach { searchView.findViewById<ImageView>(it).setColorFilter(iconColor) }
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                onQuery(query)
                // Submitting also takes focus off the field.
                searchView.clearFocus()
                // True marks each event as handled by this listener.
                return true
            }

            override fun onQueryTextChange(newText: String): Boolean {
                onQuery(newText)
                return true
            }
        })
    }
}
