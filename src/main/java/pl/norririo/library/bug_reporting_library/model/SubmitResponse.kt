/*
 * Submission result. isOk and isError compare status exactly, so any other value makes both false.
 */
package pl.norririo.library.bug_reporting_library.model

data class SubmitResponse(
    val status: String,
    val code: Int,
    val message: String,
    val token: String,
    val errors: Errors?,
) {
    val isOk: Boolean get() = status == "OK"
    val isError: Boolean get() = status == "ERROR"
}
