package pl.norririo.treespot.appGuide.map2.navigation

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.time.Duration

/** Runs only the last block given within the delay: each launch cancels the one before. */
class DebounceLaunch(private val scope: CoroutineScope) {
    private var job: Job? = null

    fun launch(delay: Duration, block: suspend CoroutineScope.() -> Unit) {
        job?.cancel()
        job = scope.launch {
            delay(delay)
            block()
        }
    }
}
