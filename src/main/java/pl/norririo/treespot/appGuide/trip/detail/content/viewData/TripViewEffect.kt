/*
 * Holds one-off screen actions: exporting track points as GPX under a name, or reporting a missing
 * permission.
 */
package pl.norririo.treespot.appGuide.trip.detail.content.viewData

import pl.norririo.library.latLngAlt.LatLngAlt

sealed class TripViewEffect {

    class DownloadGpx(
        val points: List<LatLngAlt>,
        val name: String
    ): TripViewEffect()

    object NoPermission: TripViewEffect()

}
