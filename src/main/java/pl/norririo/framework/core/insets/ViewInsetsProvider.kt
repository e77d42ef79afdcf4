/*
 * Publishes the view's system window insets as LiveData. It starts with the root insets, or zeros
 * before the view is attached, and replaces the value each time the view's insets are applied.
 */
package pl.norririo.framework.core.insets

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.LiveData

/**
 * The system window insets that reach the view, each time they change.
 */
class ViewInsetsProvider(private val view: View) : LiveData<Insets>() {

    init {
        ViewCompat.setOnApplyWindowInsetsListener(view) { _, insets ->
            value = insets.toInsets()
            // The insets are returned as received, so this listener consumes none of them.
            insets
        }
        value = ViewCompat.getRootWindowInsets(view)?.toInsets() ?: Insets(0, 0, 0, 0)
        ViewCompat.requestApplyInsets(view)
    }

    @Suppress("DEPRECATION")
    private fun WindowInsetsCompat.toInsets() = Insets(
        systemWindowInsetLeft, systemWindowInsetTop, systemWindowInsetRight, systemWindowInsetBottom
    )
}
