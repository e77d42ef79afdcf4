/*
 * Holds the offline-map settings: a zoom range from 10 to 15 that only this object can change, and
 * fixed default bounds.
 */
package pl.norririo.treespot.application_settings.moduleConfiguration

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

object SettingsSettings {

    var minOfflineMapsZoom = 10
        private set
    var maxOfflineMapsZoom = 15
        private set

    val offlineMapsBounds: LatLngBounds = LatLngBounds(LatLng(54.342772, 18.218626), LatLng(54.600820, 18.626341))
}
