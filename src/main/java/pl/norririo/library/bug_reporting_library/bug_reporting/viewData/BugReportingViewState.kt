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
    val pendingRequest = isLoading
    val requestError = error
    val selectedCategoryIdValue = categoryId
    val itemIdValue = itemId
    val userNameValue = userName
    val phoneValue = phone
    val bugNameValue = bugName
    val bugDescriptionValue = description
    val emailAddress = email
    val sendingEmailValue = sendingEmail
    val bugPhotoValue = photo
}
