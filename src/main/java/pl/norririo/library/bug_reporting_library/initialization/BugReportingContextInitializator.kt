package pl.norririo.library.bug_reporting_library.initialization

import android.content.Context

/**
 * The application's context for the library's storage; the app sets it when it starts.
 */
object BugReportingContextInitializator {
    lateinit var appContext: Context
}
