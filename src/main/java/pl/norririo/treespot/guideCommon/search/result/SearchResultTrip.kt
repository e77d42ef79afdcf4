/*
 * Represents a trip hit in search results, with a required icon, and passes through a Parcel in
 * the order id, query key, icon. As a data class, its equality covers all three properties, unlike
 * the id-only equality of the article and place results. toString returns only the query key.
 */
package pl.norririo.treespot.guideCommon.search.result

import android.os.Parcel
import android.os.Parcelable

import pl.norririo.library.photo_utils_library.Photo
import pl.norririo.library.searchLibrary.result.DefaultSearchResult
import pl.norririo.treespot.guideCommon.item.ItemId

data class SearchResultTrip(
    val id: ItemId,
    override val queryKey: String,
    override val icon: Photo
) : DefaultSearchResult() {

    override fun toString(): String {
        return queryKey
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            id.writeToParcel(this, 0)
            writeString(queryKey)
            writeParcelable(icon, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<SearchResultTrip> {
        override fun createFromParcel(parcel: Parcel) = parcel.run {
            SearchResultTrip(
                id = ItemId.createFromParcel(this),
                queryKey = readString(),
                icon = readParcelable(SearchResultTrip::class.java.classLoader)!!
            )
        }

        override fun newArray(size: Int): Array<SearchResultTrip?> {
            return arrayOfNulls(size)
        }
    }
}
