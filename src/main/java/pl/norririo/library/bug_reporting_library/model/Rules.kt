/*
 * Rules title, content and agreement list, all nullable, plus a status.
 */
package pl.norririo.library.bug_reporting_library.model

data class Rules(
    val title: String?,
    val content: String?,
    val agreements: List<String>?,
    val status: String
)
