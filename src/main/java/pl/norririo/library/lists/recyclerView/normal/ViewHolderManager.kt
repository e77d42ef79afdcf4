package pl.norririo.library.lists.recyclerView.normal

import android.view.LayoutInflater
import android.view.ViewGroup

/**
 * Tells a list which row type each item has and creates the view holder for a type.
 */
abstract class ViewHolderManager<T> {
    abstract fun createViewHolder(viewType: Int, parent: ViewGroup, inflater: LayoutInflater): BaseViewHolder<T>

    abstract fun getType(item: T, position: Int): Int
}

/**
 * A manager for lists with one row type, created by [create].
 */
class SimpleViewHolderManager<T>(private val create: (ViewGroup) -> BaseViewHolder<T>) : ViewHolderManager<T>() {
    override fun createViewHolder(viewType: Int, parent: ViewGroup, inflater: LayoutInflater) = create(parent)

    override fun getType(item: T, position: Int) = 0
}
