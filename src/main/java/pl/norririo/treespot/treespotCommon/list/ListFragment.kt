/*
 * A base class for list screens. Once the view exists, it asks the subclass for a view-holder
 * manager and builds the adapter from it. It then routes row clicks to onRowClicked and lets the
 * subclass attach the adapter to its list.
 */
package pl.norririo.treespot.treespotCommon.list

import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import pl.norririo.library.lists.recyclerView.normal.ViewHolderManager
import pl.norririo.library.lists.recyclerView.system.DifferentialListAdapter

/** A screen with a list of [T]; a tap on a row goes to [onRowClicked]. */
abstract class ListFragment<T>(@LayoutRes layoutId: Int) : Fragment(layoutId) {

    /**
     * Set in onViewCreated; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var adapter: DifferentialListAdapter<T>
        private set

    abstract fun createViewHolderManager(): ViewHolderManager<T>

    abstract fun createAdapter(viewHolderManager: ViewHolderManager<T>): DifferentialListAdapter<T>

    abstract fun onRowClicked(row: T, viewType: Int, position: Int)

    /** Puts the adapter into the layout's list. */
    abstract fun prepareRecyclerView(adapter: DifferentialListAdapter<T>)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = createAdapter(createViewHolderManager())
        // The adapter reports viewType, position and row, and this call reorders them for
        // onRowClicked.
        adapter.setOnViewClicked { viewType, position, row -> onRowClicked(row, viewType, position) }
        // Click handling is already set before the adapter is attached to the list.
        prepareRecyclerView(adapter)
    }
}
