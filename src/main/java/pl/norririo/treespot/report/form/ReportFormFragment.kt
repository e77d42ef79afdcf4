/*
 * Runs the bug-report form inside the report feature, sharing a view model scoped to the
 * navigation graph with its category spinner. An item id in the arguments seeds that model. An
 * accepted form shows a toast and pops back. Opening the map passes the current position in a
 * Bundle.
 */
package pl.norririo.treespot.report.form

import android.os.Bundle
import androidx.fragment.app.createViewModelLazy
import androidx.navigation.fragment.findNavController
import pl.norririo.library.bug_reporting_library.bug_reporting.ReportBugViewModel
import pl.norririo.library.bug_reporting_library.bug_reporting.view.BugReportingFragment
import pl.norririo.library.bug_reporting_library.bug_reporting.viewData.BugReportingViewEffect
import pl.norririo.library.bug_reporting_library.categories.CategoriesSpinnerFragment
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.view_utils_library.toast
import pl.norririo.treespot.application_core.ProjectConstants
import pl.norririo.treespot.coretreespotbridge.extensions.KoinViewModelFactory
import pl.norririo.treespot.coretreespotbridge.extensions.putLatLngAlt
import pl.norririo.treespot.guideCommon.item.getItemId
import pl.norririo.treespot.report.R

class ReportFormFragment : BugReportingFragment() {

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Without an item id in the arguments, nothing is seeded and the form keeps its restored
        // selections.
        arguments?.getItemId()?.let {
            viewModel.selectedItemIdChanged(it.rawValue)
            // Whenever an item id is given, the place category is forced, replacing any earlier
            // choice on every restore.
            viewModel.selectedCategoryIdChanged(ProjectConstants.fixitApiEditPlaceId)
        }
    }

    /**
     * This spinner resolves the same graph-scoped model, so its choice updates this form.
     */
    override fun createCategorySpinnerFragment(): CategoriesSpinnerFragment = ReportFormCategoriesFragment()

    /**
     * The model lives in the feature_report_detail graph's store, so it outlives this fragment
     * while that graph stays on the back stack.
     */
    override val viewModel: ReportBugViewModel by createViewModelLazy(
        ReportBugViewModel::class,
        { findNavController().getViewModelStoreOwner(R.id.feature_report_detail).viewModelStore },
        { KoinViewModelFactory(null, null) })

    override fun onFormAccepted(effect: BugReportingViewEffect.FormAccepted) {
        toast(getString(R.string.msg_deposition_submmitted_check_email))
        findNavController().popBackStack()
    }

    override fun openMapForPosition(bugPosition: LatLngAlt?) {
        // When bugPosition is null, the map gets an empty Bundle with no position.
        findNavController().navigate(
            R.id.action_reportFormFragment_to_reportMapFragment,
            Bundle().apply { bugPosition?.let { putLatLngAlt(bugPosition) } })
    }
}
