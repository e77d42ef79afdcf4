/*
 * Sealed, so a when over these one-off trip detail effects can be exhaustive without an else
 * branch; each subclass carries only the data its reaction needs: loaded detail, gallery photos,
 * two positions or a location state.
 */
package pl.norririo.treespot.appGuide.trip.detail.viewData

import com.github.coneys.coroutineLocation.state.LocationState
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.treespot.guideCommon.trip.TripDetail
import pl.norririo.treespot.treespotCommon.gallery.PhotoWithDescription

sealed class TripDetailFeatureViewEffect {
    object NavigationStarted : TripDetailFeatureViewEffect()
    class DetailLoaded(val tripDetail: TripDetail) : TripDetailFeatureViewEffect()

    class OpenGallery(val photos: List<PhotoWithDescription>) : TripDetailFeatureViewEffect()

    class NavigateByGoogle(
        val tripPosition: LatLngAlt,
        val userPosition: LatLngAlt
    ) : TripDetailFeatureViewEffect()

    class NoLocationMessage(val state: LocationState) : TripDetailFeatureViewEffect()
}
