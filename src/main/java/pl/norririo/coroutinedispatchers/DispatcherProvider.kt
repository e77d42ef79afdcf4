package pl.norririo.coroutinedispatchers

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * The dispatchers that the app's blocking work runs on.
 */
object DispatcherProvider {
    val IO: CoroutineDispatcher = Dispatchers.IO
}
