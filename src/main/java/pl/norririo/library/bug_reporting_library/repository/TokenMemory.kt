/*
 * Stores report tokens as a string set in private SharedPreferences, opened from the application
 * context that BugReportingContextInitializator holds. That context must be set before this object
 * is first used.
 */
package pl.norririo.library.bug_reporting_library.repository

import android.content.Context
import pl.norririo.library.bug_reporting_library.initialization.BugReportingContextInitializator
import pl.norririo.library.bug_reporting_library.model.ReportToken

object TokenMemory {
    private var setKey = "report_bug_token_set"
    private var SHARED_PREFERENCE_NAME = "report_bug_preferences"
    private val preferences = BugReportingContextInitializator.appContext
        .getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE)
    fun addToken(token: ReportToken) {
        // The stored set is copied before adding, because a set returned by getStringSet must not
        // be changed in place. Adding a token that is already stored leaves the set as it was.
        val set = HashSet(preferences.getStringSet(setKey, HashSet())!!)
        set.add(token.value)
        preferences.edit().putStringSet(setKey, set).apply()
    }

    fun getTokens(): List<ReportToken> {
        return preferences.getStringSet(setKey, HashSet())!!.map { ReportToken(it) }
    }
}
