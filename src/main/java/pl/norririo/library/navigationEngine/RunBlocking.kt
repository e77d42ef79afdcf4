/*
 * Runs a suspending block, blocking the calling thread until it finishes.
 */
package pl.norririo.library.navigationEngine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking

fun runTest(block: suspend CoroutineScope.() -> Unit) {
    runBlocking {
        block()
    }
}
