package pl.norririo.treespot.application_settings.map_area

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/** The zooms whose tiles an offline map area holds. */
@Parcelize
data class MapZooms(val minZoom: Int, val maxZoom: Int) : Parcelable {
    companion object {
        const val KEY = "map_zooms"
    }
}
