package pl.norririo.library.lifecycledObject

/**
 * A one-shot event: its value is handed out once, so an observer that comes back (a recreated
 * view) does not handle it again.
 */
class LifecycledObject<T>(private val value: T) {
    private var handled = false

    /**
     * The value on the first call, null afterwards.
     */
    fun getIfNotHandled(): T? {
        if (handled) return null
        handled = true
        return value
    }
}
