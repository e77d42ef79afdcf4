/*
 * Creates view holders for the recorded trip list. Each row inflates row_recorded_trip, and every
 * item reports view type 0, so only one kind of holder exists.
 */
package pl.norririo.treespot.appGuide.recording.recordedTrips

import android.view.LayoutInflater
import android.view.ViewGroup

import pl.norririo.library.lists.recyclerView.normal.BaseViewHolder
import pl.norririo.library.lists.recyclerView.normal.ViewHolderManager
import pl.norririo.treespot.appGuide.R

class RecordedTripViewHolderManager : ViewHolderManager<RecordedTrip>() {

    override fun createViewHolder(viewType: Int, parent: ViewGroup, layoutInflater: LayoutInflater): BaseViewHolder<RecordedTrip> {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        return RecordedTripViewHolder(layoutInflater.inflate(R.layout.row_recorded_trip, parent,
            false
        ))
    }

    override fun getType(item: RecordedTrip, position: Int): Int {
        return 0
    }
}
