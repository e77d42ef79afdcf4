/*
 * Typed validation errors, one subclass per form field or upload concern, each carrying its
 * message text. Because the class is sealed, a when expression over FormError can cover every case
 * without an else branch.
 */
package pl.norririo.library.bug_reporting_library.model

sealed class FormError(val message: String) {
    class CategoryId(message: String) : FormError(message)
    class Position(message: String) : FormError(message)
    class Description(message: String) : FormError(message)
    class Email(message: String) : FormError(message)
    class BugName(message: String) : FormError(message)
    class UserName(message: String) : FormError(message)
    class Phone(message: String) : FormError(message)
    class Upload(message: String) : FormError(message)
    class Photo(message: String) : FormError(message)

    override fun toString(): String {
        return "javaClass : $message"
    }
}
