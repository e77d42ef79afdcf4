/*
 * Sends debug messages to Logcat under the BUG_REPORTING tag, but only while
 * BugReportingConfiguration.enableLogging is true, which is read again on every call.
 */
package pl.norririo.library.bug_reporting_library.logger

import android.util.Log
import pl.norririo.library.bug_reporting_library.configuration.BugReportingConfiguration

object BugReportingLogger {
    val enabled: Boolean
        get() = BugReportingConfiguration.enableLogging

    fun log(message: String) {
        if (enabled) {
            Log.d("BUG_REPORTING", "|   $message")
        }
    }

    fun logError(
        throwable: Throwable? = null,
        message: String? = null
    ) {
        // The stack trace is printed whatever the logging flag says; only the message is gated by
        // it.
        throwable?.printStackTrace()
        message?.let {
            logMessage(it)
        }
    }

    private fun logMessage(message: String) {
        log(message)
    }
}
