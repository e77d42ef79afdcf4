package pl.norririo.framework.core_treespot_framework.baseFragment

import androidx.fragment.app.Fragment

/** Work queued for the next time its fragment reaches one lifecycle callback. */
class FragmentTransmitter(fragment: Fragment) {
    private val actions = mutableListOf<() -> Unit>()
    private var destroyed = false

    fun post(action: () -> Unit) {
        if (!destroyed) actions += action
    }

    fun runAndClear() {
        val queued = actions.toList()
        actions.clear()
        queued.forEach { it() }
    }

    /** Drops the queued work and takes no more. */
    fun clearAndDestroy() {
        actions.clear()
        destroyed = true
    }
}
