/*
 * Holds one place hit for search, with an optional icon, and passes itself through a Parcel.
 * Equality and hashCode both look only at the id and stay consistent with each other, so results
 * with the same id collapse into one entry in sets or map keys. The parcel layout is id, query
 * key, icon, and createFromParcel reads them back in that order.
 */
package pl.norririo.treespot.guideCommon.search.result

import android.os.Parcel
import android.os.Parcelable

import pl.norririo.library.photo_utils_library.Photo
import pl.norririo.library.searchLibrary.result.DefaultSearchResult
import pl.norririo.treespot.guideCommon.item.ItemId

class SearchResultPlace(
    val id: ItemId,
    override val queryKey: String,
    override val icon: Photo?
) : DefaultSearchResult() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SearchResultPlace) return false

        return id == other.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            // The id always writes itself with flags 0 whatever the caller passed; only the icon
            // gets the caller's flags.
            id.writeToParcel(this, 0)
            writeString(queryKey)
            writeParcelable(icon, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<SearchResultPlace> {
        override fun createFromParcel(parcel: Parcel) = parcel.run {
            SearchResultPlace(
                id = ItemId.createFromParcel(this),
                queryKey = readString(),
                icon = readParcelable(SearchResultPlace::class.java.classLoader)
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<SearchResultPlace?>(size)
    }
}
