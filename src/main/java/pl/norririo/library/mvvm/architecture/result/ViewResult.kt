package pl.norririo.library.mvvm.architecture.result

/**
 * A result that builds the next view state from the last one.
 */
interface ViewResult<S> {
    fun toViewState(lastState: S): S
}
