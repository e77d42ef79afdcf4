/*
 * Holds one nullable message string per form field and exposes each through a Java-style getter.
 * toString joins the messages that are present into one quoted, comma-separated suffix.
 * toFormErrors turns them into typed FormError values.
 */
package pl.norririo.library.bug_reporting_library.model

class Errors(
    private val category_dictionary_id: String?,
    private val latitude: String?,
    private val longitude: String?,
    private val description: String?,
    private val email: String?,
    private val name: String?,
    private val user_name: String?,
    private val phone: String?,
    private val region_id: String?,
    private val upload: String?,
) {
    fun getCategory_dictionary_id() = category_dictionary_id
    fun getLatitude() = latitude
    fun getLongitude() = longitude
    fun getDescription() = description
    fun getEmail() = email
    fun getName() = name
    fun getUser_name() = user_name
    fun getPhone() = phone
    fun getRegion_id() = region_id
    fun getUpload() = upload

    /**
     * Example: email "bad" and phone "short" give ": \"bad\", \"short\"". When no message is
     * present, the result is an empty string.
     */
    override fun toString(): String {
        val errorList = listOfNotNull(
            category_dictionary_id, latitude, longitude, description, email, name,
            user_name, phone, upload
        )
            .map { "\"$it\"" }
        return if (errorList.isEmpty()) {
            ""
        } else {
            ": " + errorList.joinToString()
        }
    }

    /**
     * Each non-null field among category_dictionary_id, description, email, name, user_name, phone
     * and region_id adds one FormError, in that order. region_id becomes Position, and latitude,
     * longitude and upload add nothing.
     */
    fun toFormErrors(): List<FormError> {
        val result = mutableListOf<FormError>()
        if (category_dictionary_id != null) {
            result.add(FormError.CategoryId(category_dictionary_id))
        }
        if (description != null) {
            result.add(FormError.Description(description))
        }
        if (email != null) {
            result.add(FormError.Email(email))
        }
        if (name != null) {
            result.add(FormError.BugName(name))
        }
        if (user_name != null) {
            result.add(FormError.UserName(user_name))
        }
        if (phone != null) {
            result.add(FormError.Phone(phone))
        }
        if (region_id != null) {
            result.add(FormError.Position(region_id))
        }
        return result
    }
}
