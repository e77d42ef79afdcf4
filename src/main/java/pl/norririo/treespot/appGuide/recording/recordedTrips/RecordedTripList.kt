/*
 * A RecyclerView for recorded trips. One of the initialize overloads must run before submitList or
 * onRowClickedListener, because both use the lateinit adapter and throw until it is set.
 * Initialization installs a linear layout (horizontal by default), the differential adapter and an
 * optional snap helper.
 */
package pl.norririo.treespot.appGuide.recording.recordedTrips

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

import pl.norririo.library.lists.recyclerView.normal.ViewHolderManager
import pl.norririo.library.lists.recyclerView.system.DifferentialListAdapter
import pl.norririo.treespot.treespotCommon.language.NamedItemCallback

class RecordedTripList @JvmOverloads constructor(
    context: Context, attrs: AttributeSet
) : RecyclerView(context, attrs) {

    lateinit var tripsAdapter: DifferentialListAdapter<RecordedTrip>
    fun initialize(viewHolderManager: ViewHolderManager<RecordedTrip>, snapHelper: LinearSnapHelper? = null, orientation: Int = HORIZONTAL) {
        // Uses NamedItemCallback to compare items when the adapter diffs lists.
        initialize(DifferentialListAdapter(viewHolderManager, NamedItemCallback()), snapHelper, orientation)
    }

    fun initialize(adapter: DifferentialListAdapter<RecordedTrip>, snapHelper: LinearSnapHelper? = null, orientation: Int = HORIZONTAL) {
        layoutManager = LinearLayoutManager(context, orientation, false)
        tripsAdapter = adapter
        setAdapter(tripsAdapter)
        snapHelper?.attachToRecyclerView(this)
    }

    fun submitList(mutableList: List<RecordedTrip>) {
        // The differential adapter works out the changes between this list and the one shown
        // before.
        tripsAdapter.submitList(mutableList)
    }

    fun onRowClickedListener(listener: (RecordedTrip) -> Unit) {
        // Only the clicked row's trip reaches the listener; the other two callback arguments are
        // dropped.
        tripsAdapter.setOnViewClicked { _, _, row ->
            listener(row)
        }
    }
}
