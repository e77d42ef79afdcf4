/*
 * Wraps a description's HTML, which is shown in a TextView as compactly rendered HTML or returned
 * raw by asString.
 */
package pl.norririo.treespot.treespotCommon.baseItem

import android.widget.TextView
import androidx.core.text.HtmlCompat

data class HtmlDescription(private val html: String) {
    fun loadToTextView(textView: TextView) {
        textView.text = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_COMPACT)
    }

    fun asString() = html
}
