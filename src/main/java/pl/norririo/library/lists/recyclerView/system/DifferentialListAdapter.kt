/*
 * Bridges a ListAdapter to a ViewHolderManager: view types and holders come from the manager, and
 * binding calls the holder's bind with the position and item. One click listener is set on each
 * holder when it is created. At click time it reads the holder's current position and passes the
 * item to whatever listener setOnViewClicked last stored.
 */
package pl.norririo.library.lists.recyclerView.system

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import pl.norririo.library.lists.recyclerView.normal.BaseViewHolder
import pl.norririo.library.lists.recyclerView.normal.ViewHolderManager

/**
 * An adapter that updates its rows by diffing each submitted list against the last one with
 * [itemCallback]; rows come from [viewHolderManager].
 */
class DifferentialListAdapter<T>(
    private val viewHolderManager: ViewHolderManager<T>,
    itemCallback: DiffUtil.ItemCallback<T>
) : ListAdapter<T, BaseViewHolder<T>>(itemCallback) {

    private var onViewClicked: ((viewType: Int, position: Int, row: T) -> Unit)? = null

    /**
     * [listener] gets the clicked row's view type, position and item.
     */
    fun setOnViewClicked(listener: (viewType: Int, position: Int, row: T) -> Unit) {
        onViewClicked = listener
    }

    /**
     * Returns null for a position outside the current list instead of throwing.
     */
    fun getItemOnPosition(position: Int): T? = currentList.getOrNull(position)

    override fun getItemViewType(position: Int) = viewHolderManager.getType(getItem(position), position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<T> =
        viewHolderManager.createViewHolder(viewType, parent, LayoutInflater.from(parent.context)).apply {
            itemView.setOnClickListener {
                val position = bindingAdapterPosition
                // NO_POSITION is reported while a row is being removed or the layout is being
                // recalculated, and such a click is dropped.
                if (position != RecyclerView.NO_POSITION)
                    onViewClicked?.invoke(itemViewType, position, getItem(position))
            }
        }

    override fun onBindViewHolder(holder: BaseViewHolder<T>, position: Int) =
        holder.bind(position, getItem(position))
}
