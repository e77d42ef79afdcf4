/*
 * Wraps a guide item's raw int id so it can go into bundles as Parcelable or Serializable.
 */
package pl.norririo.treespot.guideCommon.item

import android.os.Parcel
import android.os.Parcelable
import pl.norririo.framework.core.id.Id
import java.io.Serializable

/** The id of a guide item: a place, trip, event or article. */
data class ItemId(override val rawValue: Int) : Id, Parcelable, Serializable {

    override fun describeContents() = 0

    /**
     * Only rawValue is written, and createFromParcel reads it back.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeInt(rawValue)

    companion object CREATOR : Parcelable.Creator<ItemId> {
        override fun createFromParcel(parcel: Parcel) = ItemId(parcel.readInt())

        override fun newArray(size: Int) = arrayOfNulls<ItemId>(size)

        fun fromId(id: Id) = ItemId(id.rawValue)
    }
}
