/*
 * Builds the rows of the place list. Every place gets view type 0 and a PlaceViewHolder inflated
 * from row_place, which is not attached to the parent at inflation.
 */
package pl.norririo.treespot.appGuide.place.list.recyclerView

import android.view.LayoutInflater
import android.view.ViewGroup
import pl.norririo.library.lists.recyclerView.normal.BaseViewHolder
import pl.norririo.library.lists.recyclerView.normal.ViewHolderManager
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.guideCommon.place.Place

class PlaceViewHolderManager : ViewHolderManager<Place>() {

    override fun createViewHolder(viewType: Int, parent: ViewGroup, inflater: LayoutInflater): BaseViewHolder<Place> =
        PlaceViewHolder(inflater.inflate(R.layout.row_place, parent, false))

    override fun getType(item: Place, position: Int) = 0
}
