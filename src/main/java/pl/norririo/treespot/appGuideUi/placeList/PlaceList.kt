/*
 * A RecyclerView of places with a LinearLayoutManager whose direction depends on whether a
 * SnapHelper is given.
 */
package pl.norririo.treespot.appGuideUi.placeList

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SnapHelper
import pl.norririo.library.lists.recyclerView.BaseRecyclerView
import pl.norririo.library.lists.recyclerView.normal.ViewHolderManager
import pl.norririo.treespot.guideCommon.place.Place

/** Places in a row that snaps with [SnapHelper], or one under another without it. */
class PlaceList(context: Context, attrs: AttributeSet?) : BaseRecyclerView<Place>(context, attrs) {

    fun initialize(placeViewHolderManager: ViewHolderManager<Place>, snapHelper: SnapHelper? = null) {
        // A SnapHelper makes the list horizontal. Without one the list is vertical and nothing
        // snaps.
        val orientation = if (snapHelper != null) HORIZONTAL else VERTICAL
        initialize(placeViewHolderManager, LinearLayoutManager(context, orientation, false))
        // Attached only after the list has been initialised with its layout manager.
        snapHelper?.attachToRecyclerView(this)
    }
}
