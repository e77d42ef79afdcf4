package pl.norririo.library.mvvm.architecture.liveData

import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

/**
 * Folds each value of [dataToAdd] into this mediator's current value (or [initialValue] before
 * the first one) with [mapFunction]. Nothing is emitted before the first value arrives.
 */
fun <S, R> MediatorLiveData<S>.scanMap(
    initialValue: S,
    dataToAdd: LiveData<R>,
    mapFunction: (S, R) -> S
) = addSource(dataToAdd) { value = mapFunction(value ?: initialValue, it) }

/**
 * [scanMap] with the mediator as the first argument.
 */
@JvmName("scanMapInto")
fun <S, R> scanMap(
    mediator: MediatorLiveData<S>,
    initialValue: S,
    dataToAdd: LiveData<R>,
    mapFunction: (S, R) -> S
) = mediator.scanMap(initialValue, dataToAdd, mapFunction)

/**
 * Observes only the values that are not null.
 */
fun <T> LiveData<T>.observeSkipNull(owner: LifecycleOwner, block: (T) -> Unit) =
    observe(owner) { if (it != null) block(it) }

/**
 * [observeSkipNull] with the live data as the first argument.
 */
@JvmName("observeSkipNullOf")
fun <T> observeSkipNull(liveData: LiveData<T>, owner: LifecycleOwner, block: (T) -> Unit) =
    liveData.observeSkipNull(owner, block)

/**
 * Sets the value at once on the main thread, and posts it from any other.
 */
fun <T> MutableLiveData<T>.changeValue(value: T) {
    if (Looper.myLooper() == Looper.getMainLooper()) this.value = value else postValue(value)
}
