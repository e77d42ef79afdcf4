/*
 * Carries user actions from the cumulative map back to its owner: selecting a place, trip or
 * navigation end point, deselecting a trip, tapping empty map, and opening the place filter. The
 * map also reads its policy through getPolicy.
 */
package pl.norririo.treespot.appGuide.map2.cumulative.map

import pl.norririo.framework.core.id.Id
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.treespot.guideCommon.cumulativeMap.CumulativeMapPolicy
import pl.norririo.treespot.guideCommon.item.ItemId

interface CumulativeMapPort {
    fun selectPlace(placeId: Id)

    fun selectTrip(id: ItemId)
    fun deselectTrip()
    fun selectEndNavigationPoint(latLng: LatLngAlt)
    fun onEmptyPlaceInMapClicked()
    fun getPolicy(): CumulativeMapPolicy
    fun openPlaceFilter()
}
