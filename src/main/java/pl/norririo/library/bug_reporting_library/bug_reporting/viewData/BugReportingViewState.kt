package pl.norririo.library.bug_reporting_library.bug_reporting.viewData

import pl.norririo.library.bug_reporting_library.model.FormError
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.photo_utils_library.Photo

/**
 * The form as filled so far; results write it by the constructor's names, the view and the
 * request read it by the *Value names.
 */
data class BugReportingViewState(
    val isLoading: Boolean = false,
    val error: Throwable? = null,
    val categoryId: Int? = null,
    val itemId: Int? = null,
    val userName: String = "",
    val phone: String = "",
    val bugName: String = "",
    val description: String = "",
    val bugLocation: LatLngAlt? = null,
    val email: String = "",
    val sendingEmail: Boolean = false,
    val photo: Photo.File? = null,
    val formErrors: List<FormError> = emptyList()
) {
    val pendingRequest get() = isLoading
    val requestError get() = error
    val selectedCategoryIdValue get() = categoryId
    val itemIdValue get() = itemId
    val userNameValue get() = userName
    val phoneValue get() = phone
    val bugNameValue get() = bugName
    val bugDescriptionValue get() = description
    val emailAddress get() = email
    val sendingEmailValue get() = sendingEmail
    val bugPhotoValue get() = photo
}
