/*
 * Each result is one reducer step: toViewState takes the previous BugReportingViewState and
 * returns a modified copy without changing the input. Every field-change result except
 * ItemIdChanged and SendingEmailChanged also removes form errors of the matching kind, so a
 * validation message disappears once the user edits that field. FormErrors instead replaces the
 * whole error list and ends loading. Loading and Error bracket an operation by raising isLoading
 * and then lowering it while setting error.
 */
package pl.norririo.library.bug_reporting_library.bug_reporting.viewData

import pl.norririo.library.bug_reporting_library.model.FormError
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.mvvm.architecture.result.ViewResult
import pl.norririo.library.photo_utils_library.Photo

sealed class BugReportingViewResult : ViewResult<BugReportingViewState> {
    object Loading : BugReportingViewResult() {
        override fun toViewState(lastState: BugReportingViewState): BugReportingViewState {
            // Clearing error here keeps an earlier failure from staying visible while the new
            // operation runs.
            return lastState.copy(isLoading = true, error = null)
        }
    }

    /**
     * Only categoryId is nulled; form errors stay, so a CategoryId error remains visible after
     * removal.
     */
    object CategoryIdRemoved : BugReportingViewResult() {
        override fun toViewState(lastState: BugReportingViewState): BugReportingViewState {
            return lastState.copy(categoryId = null)
        }
    }

    object ItemIdRemoved : BugReportingViewResult() {
        override fun toViewState(lastState: BugReportingViewState): BugReportingViewState {
            return lastState.copy(itemId = null)
        }
    }

    /**
     * Ends loading and stores the throwable for the view.
     */
    class Error(private val error: Throwable) : BugReportingViewResult() {
        override fun toViewState(lastState: BugReportingViewState): BugReportingViewState {
            // isLoading becomes false even without a preceding Loading, and formErrors are left
            // untouched.
            return lastState.copy(isLoading = false, error = error)
        }
    }

    class UserNameChanged(private val userName: String) : BugReportingViewResult() {
        override fun toViewState(lastState: BugReportingViewState): BugReportingViewState {
            // Example: errors [UserName, Email] become [Email] before userName is stored; errors
            // of every other kind survive, and duplicate UserName entries are all removed.
            val formErrors = lastState.formErrors.filterNot{ it is FormError.UserName }
            return lastState.copy(userName = userName, formErrors = formErrors)
        }
    }

    class CategoryIdChanged(private val categoryId: Int) : BugReportingViewResult() {
        override fun toViewState(lastState: BugReportingViewState): BugReportingViewState {
            val formErrors = lastState.formErrors.filterNot { it is FormError.CategoryId }
            return lastState.copy(categoryId = categoryId, formErrors = formErrors)
        }
    }

    class ItemIdChanged(private val itemId: Int) : BugReportingViewResult() {
        override fun toViewState(lastState: BugReportingViewState): BugReportingViewState {
            // No form error is filtered out here, so the error list passes through unchanged.
            return lastState.copy(itemId = itemId)
        }
    }

    class PhoneChanged(private val phoneNumber: String) : BugReportingViewResult() {
        override fun toViewState(lastState: BugReportingViewState): BugReportingViewState {
            val formErrors = lastState.formErrors.filterNot { it is FormError.Phone }
            return lastState.copy(phone = phoneNumber, formErrors = formErrors)
        }
    }

    class BugNameChanged(val bugName: String) : BugReportingViewResult() {
        override fun toViewState(lastState: BugReportingViewState): BugReportingViewState {
            val formErrors = lastState.formErrors.filterNot { it is FormError.BugName }
            return lastState.copy(bugName = bugName, formErrors = formErrors)
        }
    }

    class BugDescriptionChanged(private val description: String) : BugReportingViewResult() {
        override fun toViewState(lastState: BugReportingViewState): BugReportingViewState {
            val formErrors = lastState.formErrors.filterNot { it is FormError.Description }
            return lastState.copy(description = description, formErrors = formErrors)
        }
    }

    class BugLocationChanged(private val bugLocation: LatLngAlt) : BugReportingViewResult() {
        override fun toViewState(lastState: BugReportingViewState): BugReportingViewState {
            // The new coordinates replace the old ones whole; any FormError.Position entries are
            // dropped in the same step.
            val formErrors = lastState.formErrors.filterNot { it is FormError.Position }
            return lastState.copy(bugLocation = bugLocation, formErrors = formErrors)
        }
    }

    class EmailAddressChanged(private val email: String) : BugReportingViewResult() {
        override fun toViewState(lastState: BugReportingViewState): BugReportingViewState {
            val formErrors = lastState.formErrors.filterNot { it is FormError.Email }
            return lastState.copy(email = email, formErrors = formErrors)
        }
    }

    class SendingEmailChanged(private val checked: Boolean) : BugReportingViewResult() {
        override fun toViewState(lastState: BugReportingViewState): BugReportingViewState {
            // Like ItemIdChanged, this leaves formErrors as they were.
            return lastState.copy(sendingEmail = checked)
        }
    }

    /**
     * Only the Photo.File variant can be stored through this result.
     */
    class PhotoChanged(private val file: Photo.File) : BugReportingViewResult() {
        override fun toViewState(lastState: BugReportingViewState): BugReportingViewState {
            val formErrors = lastState.formErrors.filterNot { it is FormError.Photo }
            return lastState.copy(photo = file, formErrors = formErrors)
        }
    }

    class FormErrors(private val errors: List<FormError>) : BugReportingViewResult() {
        override fun toViewState(lastState: BugReportingViewState): BugReportingViewState {
            // Replaces rather than merges: earlier errors are discarded, and an empty list clears
            // them all.
            return lastState.copy(isLoading = false, formErrors = errors)
        }
    }

    object PhotoRemoved : BugReportingViewResult() {
        override fun toViewState(lastState: BugReportingViewState): BugReportingViewState {
            // Unlike PhotoChanged, removing the photo keeps any FormError.Photo in the list.
            return lastState.copy(photo = null)
        }
    }
}
