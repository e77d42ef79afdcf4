/*
 * View helpers: visibility shorthands, fades, padding and tint, and a text listener that passes
 * only the new text. Each fade first cancels any running animation, so a fade started during
 * another one replaces it.
 */
package pl.norririo.library.view_utils_library

import android.content.res.ColorStateList
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils

fun View.onClick(block: (View) -> Unit) = setOnClickListener(block)

fun View.showView() {
    visibility = View.VISIBLE
}

fun showView(vararg views: View) = views.forEach { it.showView() }

/**
 * GONE also frees the view's space in the layout.
 */
fun View.hideView() {
    visibility = View.GONE
}

/**
 * Hides the view but keeps its place in the layout.
 */
fun View.evanesceView() {
    visibility = View.INVISIBLE
}

fun View.setVisibilityBoolean(visible: Boolean) = if (visible) showView() else hideView()

fun View.fadeIn() {
    animate().cancel()
    // Only a view that is not shown starts from transparent; a visible one fades from its current
    // alpha.
    if (visibility != View.VISIBLE) {
        alpha = 0f
        showView()
    }
    animate().alpha(1f)
}

/**
 * Ends hidden at full alpha, so a later showView shows it again.
 */
fun View.fadeOut() {
    animate().cancel()
    // The end action runs only when the animation finishes, so a fadeIn that cancels it leaves the
    // view shown.
    animate().alpha(0f).withEndAction {
        hideView()
        alpha = 1f
    }
}

val View.layoutInflater: LayoutInflater get() = LayoutInflater.from(context)

/**
 * Keeps the other three paddings as they are.
 */
fun View.setBottomPadding(bottom: Int) = setPadding(paddingLeft, paddingTop, paddingRight, bottom)

fun ImageView.setTintColorResource(@ColorRes color: Int) {
    imageTintList = ColorStateList.valueOf(ContextCompat.getColor(context, color))
}

/**
 * Alpha goes from 0 (transparent) to 255 (opaque).
 */
fun Int.setAlphaOnColor(alpha: Int): Int = ColorUtils.setAlphaComponent(this, alpha)

/**
 * Calls the block with the whole text after each change.
 */
fun EditText.onTextChanged(block: (String) -> Unit) = addTextChangedListener(object : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    // A null text reaches the block as an empty string.
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = block(s?.toString() ?: "")

    override fun afterTextChanged(s: Editable?) {}
})

/**
 * Separate Java name, as the extension compiles to the same onTextChanged(EditText, Function1)
 * signature.
 */
@JvmName("onEditTextChanged")
fun onTextChanged(editText: EditText, block: (String) -> Unit) = editText.onTextChanged(block)
