/*
 * Shows a two-level category picker for a bug report. It fetches categories through
 * viewModel.networking, splits them into parent and child lists kept on viewModel, and fills a
 * parent spinner and, when needed, a child spinner. The subclass supplies the ReportBugViewModel,
 * which also holds the selected parent index and receives the chosen category id, so the picks
 * outlive a rebuilt view. Each spinner puts a prompt at position 0, so spinner position p maps to
 * list index p - 1. The fetch subscription is added to disposables.
 */
package pl.norririo.library.bug_reporting_library.categories

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.cardview.widget.CardView

import com.jaredrummler.materialspinner.MaterialSpinner

import io.reactivex.rxkotlin.subscribeBy

import pl.norririo.library.bug_reporting_library.R
import pl.norririo.library.bug_reporting_library.base.BaseFragment
import pl.norririo.library.bug_reporting_library.bug_reporting.ReportBugViewModel
import pl.norririo.library.bug_reporting_library.model.Category

abstract class CategoriesSpinnerFragment : BaseFragment() {

    /**
     * Supplied by the subclass; holds the category lists, the selected parent index and the
     * selected category id across view recreations.
     */
    abstract val viewModel: ReportBugViewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_spinner_categories, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A fresh start fetches the categories; a view made again (back from the map, or restored)
        // reuses the lists held by viewModel without a new request.
        if (savedInstanceState == null && viewModel.parentCategories.isEmpty()) {
            loadCategories()
        } else {
            // The lists are already filled, so the parent spinner is rebuilt from them; a stored
            // index above 0 also rebuilds the child spinner for that parent.
            val selectedParentIndex = viewModel.selectedParentIndex
            if (viewModel.parentCategories.size > 0) {
                loadSpinners()
                if (selectedParentIndex == 0) {
                    viewModel.parentCategories[viewModel.selectedParentIndex]
                } else {
                    // The stored index counts the prompt, so it is shifted down by one.
                    setChildSpinner(viewModel.parentCategories[viewModel.selectedParentIndex - 1])
                }
            } else {
                // No categories are held, so the retry panel is shown instead of the spinners.
                showErrorView()
            }
        }

        // Retry runs the same fetch, which hides the error panel and shows progress again.
        requireView().findViewById<Button>(R.id.try_again).setOnClickListener {
            loadCategories()
        }
    }

    private fun loadCategories() {
        // Progress is shown and the error panel hidden before the request; category_layout stays
        // as it is until data or an error arrives.
        requireView().findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.empty_categories).visibility = View.GONE

        // onError shows the error panel; onNext replaces both lists, so a retry or a repeated
        // emission never duplicates entries.
        disposables.add(viewModel.networking.loadCategories()
            .subscribeBy(onError = {
                showErrorView()
            }, onNext = {
                requireView().findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                requireView().findViewById<CardView>(R.id.category_layout).visibility = View.VISIBLE
                viewModel.parentCategories.clear()
                viewModel.childCategories.clear()

                for (item in it) {
                    // A null parentId marks a top-level category; every other item is a child,
                    // matched to its parent later by parentId.
                    if (item.parentId == null) {
                        viewModel.parentCategories.add(item)
                    } else {
                        viewModel.childCategories.add(item)
                    }
                }
                if (viewModel.parentCategories.size > 1) {
                    // Sorting by id fixes the spinner order whatever order the server sends.
                    viewModel.parentCategories.sortBy { item: Category -> item.id }
                }
                if (viewModel.childCategories.size > 1) {
                    viewModel.childCategories.sortBy { item: Category -> item.id }
                }

                loadSpinners()
            }))
    }

    private fun showErrorView() {
        requireView().findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.empty_categories).visibility = View.VISIBLE
        requireView().findViewById<CardView>(R.id.category_layout).visibility = View.GONE
    }

    private fun loadSpinners() {
        val categoryNamesWithInfo = viewModel.parentCategories.map {
            it.name
        }.toMutableList()

        // The prompt takes position 0, e.g. parents A(id 3) and B(id 7) give items [prompt, A, B].
        categoryNamesWithInfo.add(
            0,
            getString(R.string.report_bug_select_category)
        )
        requireView().findViewById<MaterialSpinner>(R.id.parent_categories)
            .setItems(categoryNamesWithInfo)
        requireView().findViewById<MaterialSpinner>(R.id.parent_categories)
            .setOnItemSelectedListener { _, position, _, _ ->
                parentSelected(position)
            }
    }

    private fun parentSelected(position: Int) {
        // Any earlier pick is cleared first, so choosing the prompt leaves no category selected.
        viewModel.selectedCategoryIdRemoved()
        viewModel.selectedParentIndex = position
        if (position == 0) {
            subcategoryVisible(false)
        } else {
            // E.g. with parents [A, B], position 2 reads parentCategories[1], which is B.
            setChildSpinner(viewModel.parentCategories[position - 1])
        }
    }

    private fun setChildSpinner(selectedParent: Category) {
        val childList = viewModel.childCategories.filter {
            it.parentId == selectedParent.id
        }
        val categoryNamesWithInfo = childList.map {
            it.name
        }.toMutableList()
        // A parent with no children becomes the selected category itself (else branch); otherwise
        // the user must pick a child.
        if (categoryNamesWithInfo.isNotEmpty()) {
            subcategoryVisible(true)
            categoryNamesWithInfo.add(
                0,
                getString(R.string.report_bug_select_subcategory)
            )
            requireView().findViewById<MaterialSpinner>(R.id.child_categories)
                .setItems(categoryNamesWithInfo)
            // Each rebuild resets the child spinner to its prompt.
            requireView().findViewById<MaterialSpinner>(R.id.child_categories).selectedIndex = 0
            requireView().findViewById<MaterialSpinner>(R.id.child_categories)
                .setOnItemSelectedListener { _, position, _, _ ->
                    if (position == 0) {
                        viewModel.selectedCategoryIdRemoved()
                    } else {
                        // childList holds only this parent's children, so position 2 selects
                        // childList[1].
                        viewModel.selectedCategoryIdChanged(childList[position - 1].id)
                    }
                }
        } else {
            viewModel.selectedCategoryIdChanged(selectedParent.id)
            subcategoryVisible(false)
        }
    }

    private fun subcategoryVisible(visible: Boolean) {
        if (visible) {
            requireView().findViewById<CardView>(R.id.subcategory_layout).visibility = View.VISIBLE
        } else {
            // Hiding also empties the child spinner's items.
            requireView().findViewById<CardView>(R.id.subcategory_layout).visibility = View.GONE
            requireView().findViewById<MaterialSpinner>(R.id.child_categories)
                .setItems(emptyList<String>())
        }
    }
}
