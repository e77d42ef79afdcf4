package pl.norririo.library.mvvm.architecture.viewModel

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

/**
 * A coroutine view model that is also a lifecycle owner: what it observes with itself as owner
 * is observed from [start] until it is cleared.
 */
abstract class CoroutineViewModel : BaseCoroutineViewModel(), LifecycleOwner {

    private val lifecycleRegistry = LifecycleRegistry(this)

    override fun getLifecycle(): Lifecycle = lifecycleRegistry

    /**
     * Runs once, on the first [start].
     */
    protected abstract fun doStart()

    /**
     * Later calls do nothing, so a recreated view may call it again.
     */
    fun start() {
        if (lifecycleRegistry.currentState != Lifecycle.State.INITIALIZED) return
        lifecycleRegistry.currentState = Lifecycle.State.RESUMED
        doStart()
    }

    override fun onCleared() {
        if (lifecycleRegistry.currentState != Lifecycle.State.INITIALIZED)
            lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
        super.onCleared()
    }
}
