/*
 * Inflates a chip row and an open button into itself. showFilters replaces all chips with one
 * TextView per name, and the open button's click runs the block given to setOnOpenFilterClick.
 */
package pl.norririo.treespot.appGuideUi.listFilter

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import pl.norririo.library.view_utils_library.layoutInflater
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.treespot.appGuideUi.R

/** The filters a list is shown with, as chips, and the button that opens its filter screen. */
class FilterView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    init {
        layoutInflater.inflate(R.layout.view_filter, this, true)
    }

    /**
     * Declared after the init block, which it depends on, since initialisers and init blocks run
     * in order of declaration.
     */
    private val chips: LinearLayout = findViewById(R.id.filter_chips)

    fun setOnOpenFilterClick(block: () -> Unit) = findViewById<TextView>(R.id.filter_open_button).onClick { block() }

    fun showFilters(names: List<String>) {
        // The old chips go first, so each call shows exactly the given names; an empty list leaves
        // no chips.
        chips.removeAllViews()
        names.forEach { name ->
            chips.addView(layoutInflater.inflate(R.layout.view_filter_chip, chips, false).also { (it as TextView).text = name })
        }
    }
}
