package pl.norririo.library.mvvm.architecture.functionBlock

import android.util.Log

/**
 * Runs each named block once; later calls under the same name are skipped and logged.
 */
class LoggingFunctionBlock {
    private val executed = mutableSetOf<String>()

    fun executeOnce(name: String, block: () -> Unit) {
        if (executed.add(name)) {
            Log.d(TAG, "Executing $name")
            block()
        } else {
            Log.d(TAG, "Skipping $name: already executed")
        }
    }

    private companion object {
        const val TAG = "FunctionBlock"
    }
}
