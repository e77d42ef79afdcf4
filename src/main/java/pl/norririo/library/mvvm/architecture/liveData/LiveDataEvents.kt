package pl.norririo.library.mvvm.architecture.liveData

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import pl.norririo.library.lifecycledObject.LifecycledObject

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

/**
 * Posts [value] as a one-shot event from any thread. Unlike postValue, events posted in a row
 * are each delivered, in order.
 */
fun <T> MutableLiveData<LifecycledObject<T>>.postEvent(value: T) {
    val event = LifecycledObject(value)
    mainHandler.post { this.value = event }
}

/**
 * Hands each event to [block] once: an event already handled is not handed again to an observer
 * that comes back.
 */
fun <T> LiveData<LifecycledObject<T>>.observeEvent(owner: LifecycleOwner, block: (T) -> Unit) =
    observe(owner) { event -> event?.getIfNotHandled()?.let(block) }

/**
 * [observeEvent] with the live data as the first argument.
 */
@JvmName("observeEventOf")
fun <T> observeEvent(liveData: LiveData<LifecycledObject<T>>, owner: LifecycleOwner, block: (T) -> Unit) =
    liveData.observeEvent(owner, block)
