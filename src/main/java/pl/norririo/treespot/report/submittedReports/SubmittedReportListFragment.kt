/*
 * Shows the user's submitted reports and switches between loading, error, empty and list views as
 * the view model's state changes. setupList runs before setupViewModel, so the recycler is
 * initialised before the first state is submitted to it. Tapping a row opens the detail screen
 * with that report's token in the navigation arguments.
 */
package pl.norririo.treespot.report.submittedReports

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.android.synthetic.main.fragment_submitted_report_list.view.*
import pl.norririo.library.lists.recyclerView.normal.SimpleViewHolderManager
import pl.norririo.library.mvvm.architecture.liveData.observeSkipNull
import pl.norririo.library.view_utils_library.hideView
import pl.norririo.library.view_utils_library.showView
import pl.norririo.treespot.coretreespotbridge.extensions.KoinViewModelFactory
import pl.norririo.treespot.report.R
import pl.norririo.treespot.report.submittedReports.extensions.putToken
import pl.norririo.treespot.report.submittedReports.viewData.SubmittedReportListViewState

class SubmittedReportListFragment :
    Fragment(R.layout.fragment_submitted_report_list) {

    /**
     * The view model lives in the feature_report navigation graph's store, not the fragment's own.
     * It therefore outlives this fragment while the graph is on the back stack and is shared with
     * other fragments scoped the same way.
     */
    val viewModel: SubmittedReportListViewModel
        by createViewModelLazy(
            SubmittedReportListViewModel::class,
            { findNavController().getViewModelStoreOwner(R.id.feature_report).viewModelStore }
        ) { KoinViewModelFactory(null, null) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupList()
        setupViewModel()
    }

    private fun setupViewModel() {
        viewModel.stateData.observeSkipNull(viewLifecycleOwner) {
            renderViewState(it)
        }
        // This runs on every view creation, including coming back from the detail screen, so the
        // list is reloaded each time.
        viewModel.loadInitial()
    }

    private fun setupList() {
        val layoutManager = LinearLayoutManager(requireContext())
        val viewHolderManager = SimpleViewHolderManager { parent ->
            SubmittedReportViewHolder(
                layoutInflater.inflate(R.layout.row_report_header, parent, false)
            )
        }
        requireView().report_list_recycler_view.initialize(viewHolderManager, layoutManager)
        requireView().report_list_recycler_view.onRowClickedListener {
            // The clicked row's report token becomes the only argument passed to the detail
            // destination.
            val bundle = Bundle().putToken(it.report.token)
            findNavController().navigate(
                R.id.action_submittedReportListFragment_to_submittedReportDetailFragment,
                bundle
            )
        }
    }

    private fun renderViewState(viewState: SubmittedReportListViewState) {
        // Branch order matters. A success with no rows goes to the empty state, not the list.
        // Success wins over loading and error if several flags are set. If no flag is set, the
        // visibility of the progress, error and list views is left unchanged.
        when {
            viewState.showSuccess && viewState.rows.isEmpty() -> renderEmpty()
            viewState.showSuccess -> renderSuccess()
            viewState.showLoading -> renderLoading()
            viewState.showError -> renderError()
        }
        // The empty_list view follows the row count alone, whatever state branch ran above.
        if (viewState.rows.isEmpty()) requireView().empty_list.showView() else requireView().empty_list.hideView()
        // toMutableList hands the adapter a new list instance on every render rather than the
        // state's own list.
        requireView().report_list_recycler_view.submitList(viewState.rows.toMutableList())
    }

    private fun renderError() {
        requireView().report_list_error.setText(R.string.error_occurred)
        requireView().report_list_error.showView()
        requireView().report_list_progress.hideView()
        requireView().report_list_recycler_view.hideView()
    }

    private fun renderLoading() {
        requireView().report_list_progress.showView()
        requireView().report_list_recycler_view.hideView()
        requireView().report_list_error.hideView()
    }

    private fun renderSuccess() {
        requireView().report_list_progress.hideView()
        requireView().report_list_recycler_view.showView()
        requireView().report_list_error.hideView()
    }

    private fun renderEmpty() {
        // The empty state reuses the error text view and shows the list_empty message in it.
        requireView().report_list_error.setText(R.string.list_empty)
        requireView().report_list_error.showView()
        requireView().report_list_progress.hideView()
        requireView().report_list_recycler_view.hideView()
    }
}
