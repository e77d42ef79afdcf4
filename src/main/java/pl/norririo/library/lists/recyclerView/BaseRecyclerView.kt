/*
 * Wraps a RecyclerView around a DifferentialListAdapter whose diff callback matches rows by
 * equalsById and compares their contents with equals. initialize creates the adapter and sets it
 * together with the layout manager. submitList and onRowClickedListener pass through to that
 * adapter, so calling either one first fails on the unset lateinit adapter.
 */
package pl.norririo.library.lists.recyclerView

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import pl.norririo.library.baseEntity.IdentifiableEntity
import pl.norririo.library.lists.recyclerView.normal.ViewHolderManager
import pl.norririo.library.lists.recyclerView.system.DifferentialListAdapter

/**
 * A list of entities: rows of the same entity (by [IdentifiableEntity.equalsById]) are kept and
 * rebound only when their content changed. [initialize] it before the other calls.
 */
open class BaseRecyclerView<T : IdentifiableEntity>(context: Context, attrs: AttributeSet?) :
    RecyclerView(context, attrs) {

    private lateinit var listAdapter: DifferentialListAdapter<T>

    fun initialize(viewHolderManager: ViewHolderManager<T>, layoutManager: LayoutManager) {
        listAdapter = DifferentialListAdapter(viewHolderManager, IdentifiableItemCallback())
        this.layoutManager = layoutManager
        adapter = listAdapter
    }

    fun submitList(list: List<T>) = listAdapter.submitList(list)

    /**
     * The view type and position that the adapter reports are dropped, and the listener gets only
     * the row's item.
     */
    fun onRowClickedListener(listener: (T) -> Unit) = listAdapter.setOnViewClicked { _, _, row -> listener(row) }

    private class IdentifiableItemCallback<T : IdentifiableEntity> : DiffUtil.ItemCallback<T>() {
        override fun areItemsTheSame(oldItem: T, newItem: T) = oldItem.equalsById(newItem)

        /**
         * This uses equals, so data classes are rebound only when one of their fields changed.
         */
        override fun areContentsTheSame(oldItem: T, newItem: T) = oldItem == newItem
    }
}
