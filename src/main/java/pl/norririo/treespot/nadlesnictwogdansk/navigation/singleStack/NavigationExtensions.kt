/*
 * Stores a navigation destination id in a Bundle and starts AppActivity with it, so the receiving
 * side can read it back through getNavigationDestination.
 */
package pl.norririo.treespot.nadlesnictwogdansk.navigation.singleStack

import android.content.Context
import android.content.Intent
import android.os.Bundle

import pl.norririo.framework.core.extensions.startWithDefaultAnimation

private const val NAV_DEST_KEY = "NAV_DEST_KEY"

fun Bundle.putNavigationDestination(destinationId: Int) {
    putInt(NAV_DEST_KEY, destinationId)
}

/**
 * Returns -1 when no destination was stored.
 */
fun Bundle.getNavigationDestination() = getInt(NAV_DEST_KEY, -1)

fun Context.startWithDestination(
    dest: Int,
    modifyBundle: (Bundle) -> Unit = {}
) {
    // The caller's changes run first, so any NAV_DEST_KEY they set is overwritten by dest.
    val bundle = Bundle().also { modifyBundle.invoke(it) }.apply {
        putNavigationDestination(dest)
    }
    Intent(this, AppActivity::class.java).apply {
        putExtras(bundle)
        startWithDefaultAnimation(this)
    }
}
