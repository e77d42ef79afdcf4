/*
 * Adds lifecycle-bound action queues on top of the argument and location handling of
 * ArgumentProcessorFragment, plus a suspending way to read the last known location. Each lifecycle
 * override calls super first and then calls runAndClear on its own FragmentTransmitter, so queued
 * actions run after the parent class has done its part of that step. onDestroy runs the destroy
 * queue and then calls clearAndDestroy on five of the transmitters.
 */
package pl.norririo.framework.core_treespot_framework.baseFragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.suspendCancellableCoroutine
import pl.norririo.framework.core.extensions.taskExists
import pl.norririo.library.location_provider_library.location.LocationState
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

abstract class AbstractPostFragment : ArgumentProcessorFragment() {

    val startTransmitter by lazy { FragmentTransmitter(this) }

    val onCreateViewTransmitter by lazy { FragmentTransmitter(this) }

    val onViewCreatedTransmitter by lazy { FragmentTransmitter(this) }

    val onViewStateRestoredTransmitter by lazy { FragmentTransmitter(this) }

    val onDestroyTransmitter by lazy { FragmentTransmitter(this) }

    val onStopTransmitter by lazy { FragmentTransmitter(this) }

    override fun onStart() {
        super.onStart()
        startTransmitter.runAndClear()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // super inflates layoutId, so these queued actions run once the view exists but before it
        // is returned to the framework.
        return super.onCreateView(inflater, container, savedInstanceState).apply {
            onCreateViewTransmitter.runAndClear()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // super runs the argument processing first, so actions queued here run after the argument
        // hooks for this view.
        super.onViewCreated(view, savedInstanceState)
        onViewCreatedTransmitter.runAndClear()
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        onViewStateRestoredTransmitter.runAndClear()
    }

    override fun onStop() {
        super.onStop()
        onStopTransmitter.runAndClear()
    }

    override fun onDestroy() {
        // super clears compositeDisposable first, so destroy actions run after the Rx
        // subscriptions have been disposed.
        super.onDestroy()
        onDestroyTransmitter.runAndClear()
        onCreateViewTransmitter.clearAndDestroy()
        onViewCreatedTransmitter.clearAndDestroy()
        onStopTransmitter.clearAndDestroy()
        onViewStateRestoredTransmitter.clearAndDestroy()
        onDestroyTransmitter.clearAndDestroy()
    }

    open fun onNewIntentArrived(arguments: Bundle?) {}

    /**
     * Defaults to the fragment arguments, and a null bundle gives false.
     */
    fun taskExists(taskConstant: String, bundle: Bundle? = arguments) = bundle?.taskExists(taskConstant) ?: false

    protected fun finishActivity() {
        (context as? AppCompatActivity)?.finish()
    }

    /**
     * take(1) resumes the coroutine with the first emitted state only, and an error resumes it
     * with that exception.
     */
    suspend fun loadLastUserLocation(): LocationState = suspendCancellableCoroutine { cont ->
        val disposable = getLastUserLocation().take(1)
                .subscribe(
                        { locationState -> cont.resume(locationState) },
                        { throwable -> cont.resumeWithException(throwable) }
                )
        // Cancelling the calling coroutine disposes the Rx subscription.
        cont.invokeOnCancellation { disposable.dispose() }
    }

}
