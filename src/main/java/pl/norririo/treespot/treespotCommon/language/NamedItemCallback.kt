package pl.norririo.treespot.treespotCommon.language

import android.annotation.SuppressLint
import androidx.recyclerview.widget.DiffUtil
import pl.norririo.library.baseEntity.IdentifiableEntity
import pl.norririo.treespot.treespotCommon.baseItem.Named

/** Rows are the same item when their entities say so by id, else by name; unchanged when equal. */
class NamedItemCallback<T : Named> : DiffUtil.ItemCallback<T>() {
    override fun areItemsTheSame(oldItem: T, newItem: T) =
        if (oldItem is IdentifiableEntity && newItem is IdentifiableEntity) oldItem.equalsById(newItem)
        else oldItem.name == newItem.name

    @SuppressLint("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: T, newItem: T) = oldItem == newItem
}
