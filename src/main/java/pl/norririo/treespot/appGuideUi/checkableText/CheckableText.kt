package pl.norririo.treespot.appGuideUi.checkableText

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckedTextView

/**
 * A text that a tap checks: on its own it toggles, in a [CheckableTextGroup] it becomes the one
 * checked. Its look comes from the theme's checkedTextViewStyle.
 */
class CheckableText(context: Context, attrs: AttributeSet?) : AppCompatCheckedTextView(context, attrs) {

    init {
        setOnClickListener { (parent as? CheckableTextGroup)?.check(this) ?: toggle() }
    }
}
