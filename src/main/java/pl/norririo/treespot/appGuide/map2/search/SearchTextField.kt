package pl.norririo.treespot.appGuide.map2.search

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import pl.norririo.library.view_utils_library.onTextChanged
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.appGuide.map2.search.textAdapter.SearchTextFieldAdapter
import pl.norririo.treespot.appGuideUi.searchResult.SearchResult

/**
 * A text field whose typing asks for results (given back through [onNewResults]) and shows them in
 * a drop-down to pick from. Emptying the field, or entering it empty, clears the choice.
 */
class SearchTextField @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatAutoCompleteTextView(context, attrs) {

    private val searchAdapter = SearchTextFieldAdapter(context, R.layout.row_search_result)
    private var onTextChanged: ((String) -> Unit)? = null
    private var onCleared: (() -> Unit)? = null
    private var onResultSelected: ((SearchResult) -> Unit)? = null
    private var querying = true

    init {
        setAdapter(searchAdapter)
        searchAdapter.onResultSelected = { result ->
            dismissDropDown()
            onResultSelected?.invoke(result)
        }
        onTextChanged { text ->
            if (querying) if (text.isEmpty()) onCleared?.invoke() else onTextChanged?.invoke(text)
        }
        setOnFocusChangeListener { _, hasFocus -> if (hasFocus && text.isEmpty()) onCleared?.invoke() }
    }

    /** The results come from the search, not from filtering the adapter. */
    override fun performFiltering(text: CharSequence?, keyCode: Int) = Unit

    fun onNewResults(results: List<SearchResult>) {
        searchAdapter.onNewResults(results)
        if (hasFocus() && results.isNotEmpty()) showDropDown()
    }

    fun setTextWithoutQuerying(text: String) {
        querying = false
        setText(text)
        querying = true
    }

    fun setOnTextChangedListener(listener: (String) -> Unit) {
        onTextChanged = listener
    }

    fun setOnClearedListener(listener: () -> Unit) {
        onCleared = listener
    }

    fun setOnResultSelected(listener: (SearchResult) -> Unit) {
        onResultSelected = listener
    }
}
