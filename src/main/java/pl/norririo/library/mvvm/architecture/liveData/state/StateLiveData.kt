package pl.norririo.library.mvvm.architecture.liveData.state

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

/**
 * A view state in a box, so that it can change without the live data that holds it notifying
 * its observers (see [stateSilentScanMap]).
 */
class BoxedValue<T>(value: T) {
    var value: T = value
        internal set
}

fun <T> LiveData<BoxedValue<T>>.getCurrentValue(): T? = value?.value

fun <T> LiveData<BoxedValue<T>>.observeStateSkipNull(owner: LifecycleOwner, block: (T) -> Unit) =
    observe(owner) { box -> box?.value?.let(block) }

/**
 * Folds each value set on [dataToAdd] into the mediator's current state (or [initialValue] before
 * the first one) and notifies the observers. [dataToAdd] is observed forever, so values set while
 * the state is not observed are folded too, each one.
 */
fun <S, R> MediatorLiveData<BoxedValue<S>>.stateScanMap(
    initialValue: S,
    dataToAdd: LiveData<R>,
    mapFunction: (S, R) -> S
) = dataToAdd.observeForever { value = BoxedValue(mapFunction(value?.value ?: initialValue, it)) }

/**
 * As [stateScanMap], but the new state replaces the boxed one without notifying the observers;
 * they see it with the next notified state, or when they observe again. Only the very first
 * state is notified, as there is no box to hold it yet.
 */
fun <S, R> MediatorLiveData<BoxedValue<S>>.stateSilentScanMap(
    initialValue: S,
    dataToAdd: LiveData<R>,
    mapFunction: (S, R) -> S
) = dataToAdd.observeForever {
    val box = value
    val state = mapFunction(box?.value ?: initialValue, it)
    if (box == null) value = BoxedValue(state) else box.value = state
}
