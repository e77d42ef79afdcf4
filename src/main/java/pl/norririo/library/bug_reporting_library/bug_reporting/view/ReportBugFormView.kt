/*
 * Shows or hides each section of the bug report form from the BundleReader flags, and wires the
 * visible text fields and the e-mail checkbox to matching ReportBugViewModel callbacks. Only the
 * with* flags are read here; required flags play no part. Location and photo sections only change
 * visibility.
 */
package pl.norririo.library.bug_reporting_library.bug_reporting.view

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import kotlinx.android.extensions.LayoutContainer
import pl.norririo.library.bug_reporting_library.R
import pl.norririo.library.bug_reporting_library.bug_reporting.BundleReader
import pl.norririo.library.bug_reporting_library.bug_reporting.ReportBugViewModel
import pl.norririo.library.view_utils_library.onTextChanged

class ReportBugFormView(override val containerView: ViewGroup,
                        private val viewModel: ReportBugViewModel) : LayoutContainer {

    /**
     * Hidden text sections get no listener, so the view model receives no value from them; a shown
     * section forwards its edits through onTextChanged.
     */
    fun prepareViewVisibility(bundleReader: BundleReader) {
        if (bundleReader.withUserName()) {
            containerView.findViewById<LinearLayout>(R.id.add_user_name_layout)
                .visibility = View.VISIBLE
            containerView.findViewById<EditText>(R.id.user_name).run {
                // The lambda's argument is handed unchanged to the view model; no trimming or
                // validation happens in this class.
                onTextChanged(this) {
                    viewModel.userNameChanged(it)
                }
            }
        } else {
            containerView.findViewById<LinearLayout>(R.id.add_user_name_layout)
                .visibility = View.GONE
        }

        // Each section repeats the same pattern with its own layout id, field id and view model
        // callback; adding a field means another block of this shape.
        if (bundleReader.withPhone()) {
            containerView.findViewById<LinearLayout>(R.id.add_phone_layout)
                .visibility = View.VISIBLE
            containerView.findViewById<EditText>(R.id.phone).run {
                onTextChanged(this) {
                    viewModel.phoneValueChanged(it)
                }
            }
        } else {
            containerView.findViewById<LinearLayout>(R.id.add_phone_layout)
                .visibility = View.GONE
        }

        if (bundleReader.withBugName()) {
            containerView.findViewById<LinearLayout>(R.id.add_bug_name_layout)
                .visibility = View.VISIBLE
            containerView.findViewById<EditText>(R.id.bug_name).run {
                onTextChanged(this) {
                    viewModel.bugNameChanged(it)
                }
            }
        } else {
            containerView.findViewById<LinearLayout>(R.id.add_bug_name_layout)
                .visibility = View.GONE
        }

        if (bundleReader.withBugDescription()) {
            containerView.findViewById<LinearLayout>(R.id.add_bug_description_layout)
                .visibility = View.VISIBLE
            containerView.findViewById<EditText>(R.id.bug_description).run {
                onTextChanged(this) {
                    viewModel.bugDescriptionChanged(it)
                }
            }
        } else {
            containerView.findViewById<LinearLayout>(R.id.add_bug_description_layout)
                .visibility = View.GONE
        }

        setupLocation(bundleReader)
        setupPhoto(bundleReader)

        // E-mail edits go to onEmailAddressChanged; format checks such as Utils.isValidEmail are
        // not applied here.
        if (bundleReader.withEmail()) {
            containerView.findViewById<LinearLayout>(R.id.add_email_layout)
                .visibility = View.VISIBLE
            containerView.findViewById<EditText>(R.id.email_address).run {
                onTextChanged(this) {
                    viewModel.onEmailAddressChanged(it)
                }
            }
        } else {
            containerView.findViewById<LinearLayout>(R.id.add_email_layout)
                .visibility = View.GONE
        }

        if (bundleReader.withSendingEmail()) {
            containerView.findViewById<LinearLayout>(R.id.send_email_layout)
                .visibility = View.VISIBLE
            containerView.findViewById<CheckBox>(R.id.send_email).run {
                // The listener fires only on later toggles, so the checkbox's starting state
                // reaches the view model only once the user changes it.
                setOnCheckedChangeListener { _, isChecked ->
                    viewModel.sendingEmailChanged(isChecked)
                }
            }
        } else {
            // Unlike the other hidden sections, this one pushes an explicit false, so the sending
            // choice is false whatever the view model held before.
            viewModel.sendingEmailChanged(false)
            containerView.findViewById<LinearLayout>(R.id.send_email_layout)
                .visibility = View.GONE
        }
    }

    /**
     * Only toggles the photo section's visibility; no listener is attached here.
     */
    private fun setupPhoto(bundleReader: BundleReader) {
        if (bundleReader.withPhoto()) {
            containerView.findViewById<LinearLayout>(R.id.add_photo_layout)
                .visibility = View.VISIBLE
        } else {
            containerView.findViewById<LinearLayout>(R.id.add_photo_layout)
                .visibility = View.GONE
        }
    }

    /**
     * Same pattern as setupPhoto for the location section: visibility only, nothing is reported to
     * the view model.
     */
    private fun setupLocation(bundleReader: BundleReader) {
        if (bundleReader.withLocation()) {
            containerView.findViewById<LinearLayout>(R.id.add_bug_location_layout)
                .visibility = View.VISIBLE
        } else {
            containerView.findViewById<LinearLayout>(R.id.add_bug_location_layout)
                .visibility = View.GONE
        }
    }
}
