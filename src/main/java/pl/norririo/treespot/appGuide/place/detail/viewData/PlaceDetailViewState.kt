package pl.norririo.treespot.appGuide.place.detail.viewData

import pl.norririo.library.units.distance.Distance
import pl.norririo.treespot.guideCommon.place.PlaceDetail

/** Nothing shown before the first result; results change what they name and keep the rest. */
data class PlaceDetailViewState(
    val placeDetail: PlaceDetail? = null,
    val showSuccess: Boolean = false,
    val showError: Boolean = false,
    val showLoading: Boolean = false,
    val showRelatedTrips: Boolean = false,
    /** The photos and the sound are set up again only when they differ from those shown. */
    val reloadMultimedia: Boolean = false,
    val distanceFromUser: Distance? = null
)
