/*
 * Holds one bug report and turns it into either a list of form errors or a flat list of key/value
 * request fields. validate checks each field against the BundleReader's required flags and returns
 * one FormError per failing required field, in a fixed order. asRequestList builds the request
 * pairs without calling validate, so it never checks the values. The location is serialized
 * through LatLngAltSerializer.
 */
package pl.norririo.library.bug_reporting_library.model

import android.content.res.Resources
import kotlinx.serialization.Serializable
import pl.norririo.library.bug_reporting_library.R
import pl.norririo.library.bug_reporting_library.base.Utils
import pl.norririo.library.bug_reporting_library.bug_reporting.BundleReader
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.latLngAlt.serializer.LatLngAltSerializer

@Serializable
data class ReportingBug(
    val selectedCategoryId: Int? = null,
    val userName: String,
    val phoneNumber: String,
    val bugName: String,
    val bugDescription: String,
    val bugPhotoPath: String? = null,
    @Serializable(with = LatLngAltSerializer::class)
    val bugLocation: LatLngAlt?,
    val emailAddress: String,
    val sendingEmail: Boolean,
    val itemId: Int?
) {
    /**
     * Builds pairs in a fixed order, leaving out null ids and location and skipping empty strings;
     * the photo path is never included. Example: category 3, no item, no location, description
     * "x", other strings empty and sendingEmail false give (category_dictionary_id,"3"),
     * (description,"x"), (receiveNotifications,"false").
     */
    fun asRequestList(): List<Pair<String, String>> = mutableListOf<Pair<String, String>>().apply {
        // Appends the receiver's toString() under key, so numbers and booleans are sent as text.
        fun Any.addToList(key: String) {
            add(key to toString())
        }
        selectedCategoryId?.addToList("category_dictionary_id")
        itemId?.addToList("item_id")
        bugLocation?.let {
            it.latitude.addToList("latitude")
            it.longitude.addToList("longitude")
        }
        if (bugDescription.isNotEmpty()) bugDescription.addToList("description")
        if (emailAddress.isNotEmpty()) emailAddress.addToList("email")
        if (bugName.isNotEmpty()) bugName.addToList("name")
        if (userName.isNotEmpty()) userName.addToList("user_name")
        if (phoneNumber.isNotEmpty()) phoneNumber.addToList("phone")
        // Added even when false, so every request carries the notification flag.
        sendingEmail.addToList("receiveNotifications")
    }

    fun validate(
        bundleReader: BundleReader,
        resources: Resources,
    ): List<FormError> {
        return validateWithReader(bundleReader, resources)
    }

    private fun validateWithReader(bundleReader: BundleReader, resources: Resources): List<FormError> {
        val errors = mutableListOf<FormError>()
        // Strings are looked up only when an error is actually built, since onEmptyError runs
        // lazily.
        fun getString(resId: Int) = resources.getString(resId)
        // Drops null results, so only failing required fields add entries.
        fun add(error: FormError?) {
            error?.let(errors::add)
        }
        add(
            isEmpty(
                invalidField = { userName.isEmpty() },
                bundleReader.requiredUserName(),
                onEmptyError = { FormError.UserName(getString(R.string.report_bug_user_name_empty)) },
            )
        )
        add(
            isEmpty(
                invalidField = { phoneNumber.isEmpty() },
                bundleReader.requiredPhone(),
                onEmptyError = { FormError.Phone(getString(R.string.report_bug_phone_empty)) },
            )
        )
        add(
            isEmpty(
                invalidField = { bugName.isEmpty() },
                bundleReader.requiredBugName(),
                onEmptyError = { FormError.BugName(getString(R.string.report_bug_bug_name_empty)) },
            )
        )
        add(
            isEmpty(
                invalidField = { bugDescription.isEmpty() },
                bundleReader.requiredBugDescription(),
                onEmptyError = { FormError.Description(getString(R.string.report_bug_bug_description_empty)) },
            )
        )

        // Photo and location count as missing only when null, so an empty path passes.
        add(
            isEmpty(
                invalidField = { bugPhotoPath == null },
                bundleReader.requiredPhoto(),
                onEmptyError = { FormError.Photo(getString(R.string.report_bug_bug_photo_empty)) },
            )
        )


        add(
            isEmpty(
                invalidField = { bugLocation == null },
                bundleReader.requiredLocation(),
                onEmptyError = { FormError.Position(getString(R.string.report_bug_location_error)) }
            )
        )

        // Email fails when it is empty or when Utils.isValidEmail rejects it, and both cases give
        // the same message.
        add(
            isEmpty(
                invalidField = { emailAddress.isEmpty() || !Utils.isValidEmail(emailAddress) },
                bundleReader.requiredEmail(),
                onEmptyError = { FormError.Email(getString(R.string.report_bug_email_address_error)) }
            )
        )

        add(
            isEmpty(
                invalidField = { selectedCategoryId == null },
                bundleReader.requiredCategory(),
                onEmptyError = { FormError.CategoryId(getString(R.string.report_bug_category_error)) }
            )
        )
        // An empty list means every required field passed; entries follow the order of the checks
        // above.
        return errors
    }

    /**
     * invalidField returns true when the field is missing or invalid, so a true result means an
     * error. It runs only when the field is required, because && short-circuits, and the error
     * lambda runs only on failure.
     */
    private fun isEmpty(invalidField: () -> Boolean, required: Boolean, onEmptyError: () -> FormError): FormError? =
        if (required && invalidField()) onEmptyError() else null
}
