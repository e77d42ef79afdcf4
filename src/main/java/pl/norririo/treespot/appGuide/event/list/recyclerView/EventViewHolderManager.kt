/*
 * Builds event rows from the row_event layout for the list; every item reports type 0, so all rows
 * share one holder kind.
 */
package pl.norririo.treespot.appGuide.event.list.recyclerView

import android.view.LayoutInflater
import android.view.ViewGroup
import pl.norririo.library.lists.recyclerView.normal.BaseViewHolder
import pl.norririo.library.lists.recyclerView.normal.ViewHolderManager
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.guideCommon.event.Event

internal class EventViewHolderManager : ViewHolderManager<Event>() {
    override fun createViewHolder(
        viewType: Int,
        parent: ViewGroup,
        inflater: LayoutInflater
    ): BaseViewHolder<Event> {
        // Passing false leaves attaching the row to the list itself.
        return EventViewHolder(inflater.inflate(R.layout.row_event, parent, false))
    }

    override fun getType(
        item: Event,
        position: Int
    ): Int {
        return 0
    }
}
