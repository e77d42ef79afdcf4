/*
 * Supplies the categories spinner with the same ReportBugViewModel that the report form uses. The
 * model is scoped to the feature_report_detail navigation graph and built by KoinViewModelFactory,
 * so a category picked here reaches that form.
 */
package pl.norririo.treespot.report.form

import androidx.fragment.app.createViewModelLazy
import androidx.navigation.fragment.findNavController
import pl.norririo.library.bug_reporting_library.bug_reporting.ReportBugViewModel
import pl.norririo.library.bug_reporting_library.categories.CategoriesSpinnerFragment
import pl.norririo.treespot.coretreespotbridge.extensions.KoinViewModelFactory
import pl.norririo.treespot.report.R

class ReportFormCategoriesFragment : CategoriesSpinnerFragment() {

    /**
     * With a fragment-local store, this spinner would get its own separate model, and the form
     * would never see its selection.
     */
    override val viewModel: ReportBugViewModel by createViewModelLazy(
        ReportBugViewModel::class,
        { findNavController().getViewModelStoreOwner(R.id.feature_report_detail).viewModelStore },
        { KoinViewModelFactory(null, null) })

}
