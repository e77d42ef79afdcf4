/*
 * Small helpers for contexts and fragments: converting dp to pixels, loading colours and theme
 * attributes, and showing short toasts; the fragment and view versions pass through to the context
 * ones.
 */
package pl.norririo.library.view_utils_library

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.Toast
import androidx.annotation.AttrRes
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/**
 * Truncates toward zero, e.g. 10 dp at density 2.75 gives 27 pixels.
 */
fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()

fun Fragment.dip(value: Int): Int = requireContext().dip(value)

fun View.dip(value: Int): Int = context.dip(value)

fun Context.loadColor(@ColorRes color: Int): Int = ContextCompat.getColor(this, color)

@JvmName("loadColorFromContext")
fun loadColor(context: Context, @ColorRes color: Int): Int = context.loadColor(color)

fun Fragment.loadColor(@ColorRes color: Int): Int = requireContext().loadColor(color)

/**
 * Gives the resource id that the theme attribute points at, e.g. the colour of colorPrimary.
 */
fun Context.getAttrColorRes(@AttrRes attr: Int): Int = TypedValue().also {
    // If the attribute does not resolve, resourceId stays 0.
    theme.resolveAttribute(attr, it, true)
}.resourceId

fun toast(context: Context, text: String) = Toast.makeText(context, text, Toast.LENGTH_SHORT).show()

fun Fragment.toast(text: String) {
    // A fragment that is not attached has no context, and then no toast is shown.
    context?.let { toast(it, text) }
}

fun Fragment.toast(@StringRes text: Int) = toast(getString(text))
