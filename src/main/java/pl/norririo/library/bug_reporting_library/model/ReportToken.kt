/*
 * Gives a token string its own type, usually held as a bare String.
 */
package pl.norririo.library.bug_reporting_library.model

@JvmInline
value class ReportToken(val value: String)
