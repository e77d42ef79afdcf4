/*
 * Shows the report hub screen, where three image buttons each start a separate action. One opens
 * the submission form through navigation with an assembled argument bundle, one shows the fire
 * bottom sheet as a child dialog, and one navigates to the list of submitted reports. No state is
 * kept between taps, and each handler builds what it needs when tapped.
 */
package pl.norririo.treespot.report

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.library.bug_reporting_library.initialization.BugReportingBundleAssembler
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.treespot.report.fire.FireDialog

class ReportIntroFragment : Fragment(R.layout.fragment_report_intro) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.add_submission_buton).onClick { openSubmissionForm() }
        requireView().findViewById<ImageView>(R.id.fire_button).onClick {
            // The sheet goes on childFragmentManager, so this fragment owns it, and it is shown
            // without a tag.
            FireDialog().show(childFragmentManager, null)
        }
        requireView().findViewById<ImageView>(R.id.all_submissions).onClick { openAllSubmissions() }
    }

    private fun openAllSubmissions() {
        findNavController().navigate(R.id.action_reportIntroFragment_to_submittedReportListFragment)
    }

    private fun openSubmissionForm() {
        // The assembler starts from the application's base URL, and the chained calls set which
        // sections the form receives. build() returns the Bundle that is passed to navigate as the
        // destination's arguments.
        val bundle = BugReportingBundleAssembler(TreespotApplication.baseUrl)
            .withCategory()
            .withoutRules()
            .withEmail(true)
            .withLocation()
            .withPhoto(true)
            .withBugName(true)
            .withBugDescription(true)
            .withSendingEmail()
            .build()
        findNavController().navigate(R.id.action_reportIntroFragment_to_feature_report_detail, bundle)
    }
}
