/*
 * A RecyclerView of trips. A given SnapHelper makes it a horizontal row; without one it lays out
 * vertically.
 */
package pl.norririo.treespot.appGuideUi.tripList

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SnapHelper
import pl.norririo.library.lists.recyclerView.BaseRecyclerView
import pl.norririo.library.lists.recyclerView.normal.ViewHolderManager
import pl.norririo.treespot.guideCommon.trip.Trip

/** Trips in a row that snaps with [SnapHelper], or one under another without it. */
class TripList(context: Context, attrs: AttributeSet?) : BaseRecyclerView<Trip>(context, attrs) {

    fun initialize(tripViewHolderManager: ViewHolderManager<Trip>, snapHelper: SnapHelper? = null) {
        // Orientation follows the presence of the SnapHelper alone; null means vertical with no
        // snapping.
        val orientation = if (snapHelper != null) HORIZONTAL else VERTICAL
        initialize(tripViewHolderManager, LinearLayoutManager(context, orientation, false))
        // Attached only after initialise has set the LinearLayoutManager.
        snapHelper?.attachToRecyclerView(this)
    }
}
