package pl.norririo.treespot.appGuide.trip.detail.content

import pl.norririo.treespot.guideCommon.item.ItemId

/** What the trip's content panel asks of the screen it sits in. */
interface TripDetailPort {
    fun startPlaceDetail(itemId: ItemId)
    fun navigateByGoogle()
    fun navigateOnTrip()
}
