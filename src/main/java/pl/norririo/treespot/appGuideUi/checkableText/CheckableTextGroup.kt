/*
 * A vertical layout that keeps at most one CheckableText child checked. Each child's tap calls
 * check, and checked returns the first checked child, or null.
 */
package pl.norririo.treespot.appGuideUi.checkableText

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/** Single choice among its [CheckableText]s; a tap on the checked one unchecks it. */
class CheckableTextGroup(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
    }

    /**
     * Rebuilt from the current children on every read; children that are not CheckableText are
     * skipped.
     */
    private val texts get() = (0 until childCount).map(::getChildAt).filterIsInstance<CheckableText>()

    val checked: CheckableText?
        get() = texts.firstOrNull { it.isChecked }

    fun check(text: CheckableText) {
        // Read before every child is unchecked, so a tap on the checked text leaves none checked.
        val checkIt = !text.isChecked
        texts.forEach { it.isChecked = false }
        text.isChecked = checkIt
    }
}
