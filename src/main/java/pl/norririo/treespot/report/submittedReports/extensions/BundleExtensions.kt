/*
 * Saves a report token's string under one fixed key in a Bundle and rebuilds the token on read.
 */
package pl.norririo.treespot.report.submittedReports.extensions

import android.os.Bundle

import pl.norririo.library.bug_reporting_library.model.ReportToken

private val tokenKey = "reportTokenKey"

fun Bundle.putToken(reportToken: ReportToken): Bundle {
    return this.apply { putString(tokenKey, reportToken.value) }
}

fun Bundle.getToken(): ReportToken? {
    // Gives null when the key is absent; otherwise it wraps the stored string in a new
    // ReportToken.
    return getString(tokenKey)?.let(::ReportToken)
}
