/*
 * A named position that can be passed as a Parcelable.
 */
package pl.norririo.treespot.guideCommon.location

import android.os.Parcel
import android.os.Parcelable
import pl.norririo.library.latLngAlt.BaseLatLngAlt
import pl.norririo.library.latLngAlt.LatLngAlt

/** A named point, such as a search result. */
data class Location(val id: Int, val name: String, val position: LatLngAlt) : Parcelable {

    override fun describeContents() = 0

    /**
     * Writes id, name, then latitude, longitude and altitude; createFromParcel must read them in
     * the same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeDouble(position.latitude)
        parcel.writeDouble(position.longitude)
        parcel.writeDouble(position.altitude)
    }

    companion object CREATOR : Parcelable.Creator<Location> {
        override fun createFromParcel(parcel: Parcel) = parcel.run {
            // A null name reads back as an empty string. Arguments are evaluated left to right,
            // which matches the write order.
            Location(readInt(), readString() ?: "", BaseLatLngAlt(readDouble(), readDouble(), readDouble()))
        }

        override fun newArray(size: Int) = arrayOfNulls<Location>(size)
    }
}
