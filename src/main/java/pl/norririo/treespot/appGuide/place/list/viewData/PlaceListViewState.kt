/*
 * Places the list shows, empty by default.
 */
package pl.norririo.treespot.appGuide.place.list.viewData

import pl.norririo.treespot.guideCommon.place.Place

data class PlaceListViewState(val places: List<Place> = emptyList())
