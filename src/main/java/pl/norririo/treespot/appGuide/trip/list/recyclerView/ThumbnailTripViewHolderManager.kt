/*
 * Gives the recycler view a single row kind: every trip is inflated from the thumbnail layout into
 * a TripViewHolder, and getType returns 0 for all items.
 */
package pl.norririo.treespot.appGuide.trip.list.recyclerView

import android.view.LayoutInflater
import android.view.ViewGroup
import pl.norririo.library.lists.recyclerView.normal.BaseViewHolder
import pl.norririo.library.lists.recyclerView.normal.ViewHolderManager
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.guideCommon.trip.Trip

class ThumbnailTripViewHolderManager : ViewHolderManager<Trip>() {

    override fun createViewHolder(viewType: Int, parent: ViewGroup, inflater: LayoutInflater): BaseViewHolder<Trip> {
        // Passing false leaves attaching the row to the RecyclerView.
        return TripViewHolder(inflater.inflate(R.layout.row_trip_thumbnail, parent, false))

    }

    override fun getType(item: Trip, position: Int): Int {
        return 0
    }
}
