/*
 * Shows the details of one submitted report, looked up by a token taken from the fragment
 * arguments. On view creation the history list is set up first, then the view model is asked to
 * load the report and its state is observed. Each state resolves to loading, error or content, and
 * each of the three render methods sets the same error text, progress bar and scroll root so that
 * only one of them is visible. Content fills the header fields, the history rows, the main
 * thumbnail (tapping it opens a gallery) and an optional after-image with its label.
 */
package pl.norririo.treespot.report.submittedReports.detail

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.library.bug_reporting_library.detail.ReportDetail
import pl.norririo.library.lists.recyclerView.normal.SimpleViewHolderManager
import pl.norririo.library.mvvm.architecture.liveData.observeSkipNull
import pl.norririo.library.photo_utils_library.Photo
import pl.norririo.library.view_utils_library.hideView
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.library.view_utils_library.setVisibilityBoolean
import pl.norririo.library.view_utils_library.showView
import pl.norririo.treespot.coretreespotbridge.extensions.KoinViewModelFactory
import pl.norririo.treespot.coretreespotbridge.multimedia.PhotoDescription
import pl.norririo.treespot.report.R
import pl.norririo.treespot.report.submittedReports.detail.history.HistoryList
import pl.norririo.treespot.report.submittedReports.detail.history.HistoryRow
import pl.norririo.treespot.report.submittedReports.detail.history.HistoryViewHolder
import pl.norririo.treespot.report.submittedReports.detail.viewData.SubmittedReportDetailViewState
import pl.norririo.treespot.report.submittedReports.extensions.getToken
import pl.norririo.treespot.treespotCommon.gallery.GalleryScreen
import pl.norririo.treespot.treespotCommon.gallery.PhotoWithDescription

/**
 * The layout is passed to the Fragment constructor, so the base class inflates it and no
 * onCreateView override is needed.
 */
class SubmittedReportDetailFragment : Fragment(R.layout.fragment_report_bug_detail) {

    // View model scoped to the feature_report navigation graph
    private val viewModel: SubmittedReportDetailViewModel by createViewModelLazy(
        SubmittedReportDetailViewModel::class,
        { findNavController().getViewModelStoreOwner(R.id.feature_report).viewModelStore },
        { KoinViewModelFactory(null, null) }
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The list must be initialized before observation starts, because renderDetail submits
        // rows to it as soon as a success state arrives.
        setupList()
        setupViewModel()
    }

    private fun setupViewModel() {
        // Missing arguments or a missing token throw here, so the screen cannot open without a
        // token.
        val token = arguments?.getToken() ?: throw IllegalArgumentException("SubmittedReportDetailFragment needs token")
        // This runs every time the view is created, including when the fragment returns from the
        // back stack with a new view.
        viewModel.loadByToken(token)
        // Observation is tied to the view lifecycle, so it stops when the view is destroyed and is
        // set up again with the next view.
        viewModel.stateData.observeSkipNull(viewLifecycleOwner, ::renderViewState)
    }

    private fun setupList() {
        val linearLayoutManager = LinearLayoutManager(requireActivity())
        val viewHolderManager = SimpleViewHolderManager { parent: ViewGroup ->
            HistoryViewHolder(layoutInflater.inflate(R.layout.row_history, parent, false))
        }
        requireView().findViewById<HistoryList>(R.id.report_detail_history_list).initialize(viewHolderManager, linearLayoutManager)
    }

    /**
     * The checks run in order, so loading wins even if showSuccess is also true, and showSuccess
     * with a null detail falls through to the error view. The local copy of detail lets the
     * compiler smart-cast it to non-null in the second branch.
     */
    private fun renderViewState(state: SubmittedReportDetailViewState) = with(state) {
        val detail = detail
        when {
            showLoading -> renderLoading()
            showSuccess && detail != null -> renderDetail(detail)
            else -> renderError()
        }
    }

    private fun renderError() {
        requireView().findViewById<TextView>(R.id.report_bug_detail_error).showView()
        requireView().findViewById<ProgressBar>(R.id.report_bug_detail_progress).hideView()
        requireView().findViewById<NestedScrollView>(R.id.report_bug_detail_root).hideView()
    }

    private fun renderDetail(detail: ReportDetail) {
        requireView().findViewById<TextView>(R.id.report_bug_detail_error).hideView()
        requireView().findViewById<ProgressBar>(R.id.report_bug_detail_progress).hideView()
        requireView().findViewById<NestedScrollView>(R.id.report_bug_detail_root).showView()

        // Each history entry becomes one HistoryRow in the same order, and the whole list replaces
        // the previous one.
        val list = detail.history
            .map { HistoryRow(it) }
            .toMutableList()
        requireView().findViewById<HistoryList>(R.id.report_detail_history_list).submitList(list)

        requireView().findViewById<TextView>(R.id.report_name).text = detail.header.name
        requireView().findViewById<TextView>(R.id.report_status).text = detail.header.status
        // The thumbnail URL is built against the application base URL, and the result may be null.
        renderThumb(detail.header.getThumb(TreespotApplication.baseUrl))

        // The after-image view and its label are shown or hidden together, depending only on
        // whether an after-thumbnail exists.
        val afterThumb = detail.getAfterThumb(TreespotApplication.baseUrl)
        val showImageAfter = afterThumb != null
        requireView().findViewById<ImageView>(R.id.report_image_after).setVisibilityBoolean(showImageAfter)
        requireView().findViewById<TextView>(R.id.report_image_after_label).setVisibilityBoolean(showImageAfter)
        // The non-null assertion holds because this line runs only when showImageAfter is true.
        if (showImageAfter) afterThumb!!.load(requireContext()).loadInto(requireView().findViewById(R.id.report_image_after))
    }

    /**
     * When thumb is null, no image is loaded and no click listener is attached.
     */
    private fun renderThumb(thumb: Photo?) {
        thumb
            ?.load(requireContext())
            ?.loadInto(requireView().findViewById(R.id.report_image))
        thumb?.let { photo ->
            requireView().findViewById<ImageView>(R.id.report_image).onClick {
                showGallery(photo)
            }
        }
    }

    /**
     * The gallery receives a one-item list that holds only the tapped photo.
     */
    private fun showGallery(thumb: Photo) {
        val photoWithDescriptions = PhotoWithDescription(thumb, PhotoDescription("", ""))
        GalleryScreen(listOf(photoWithDescriptions))
            .show(requireContext())
    }

    /**
     * While loading, only the progress bar is visible.
     */
    private fun renderLoading() {
        requireView().findViewById<TextView>(R.id.report_bug_detail_error).hideView()
        requireView().findViewById<ProgressBar>(R.id.report_bug_detail_progress).showView()
        requireView().findViewById<NestedScrollView>(R.id.report_bug_detail_root).hideView()
    }

}
