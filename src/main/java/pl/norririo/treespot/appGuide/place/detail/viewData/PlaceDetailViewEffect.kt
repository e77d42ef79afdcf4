/*
 * One-off action of the place detail screen: opening the cumulative map.
 */
package pl.norririo.treespot.appGuide.place.detail.viewData

import pl.norririo.treespot.guideCommon.cumulativeMap.CumulativeMapPolicy

sealed class PlaceDetailViewEffect {
    class OpenCumulativeMap(val policy: CumulativeMapPolicy) : PlaceDetailViewEffect()
}
