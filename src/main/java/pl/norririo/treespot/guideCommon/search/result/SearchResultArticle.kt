/*
 * Carries one article hit for a search list and can be passed through a Parcel. Equality and
 * hashCode use only the item id, so two results with different query keys or icons still count as
 * equal when their ids match. Writing and reading must keep the same field order: id, then query
 * key, then icon.
 */
package pl.norririo.treespot.guideCommon.search.result

import android.os.Parcel
import android.os.Parcelable

import pl.norririo.library.photo_utils_library.Photo
import pl.norririo.library.searchLibrary.result.DefaultSearchResult
import pl.norririo.treespot.guideCommon.item.ItemId

class SearchResultArticle(
    val id: ItemId,
    override val queryKey: String,
    override val icon: Photo?
) : DefaultSearchResult() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SearchResultArticle) return false

        return id == other.id
    }

    override fun hashCode() = id.hashCode()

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

    companion object CREATOR : Parcelable.Creator<SearchResultArticle> {
        /**
         * Reads the fields in the exact order writeToParcel wrote them. The icon may come back
         * null, which its nullable type allows.
         */
        override fun createFromParcel(parcel: Parcel) = parcel.run {
            SearchResultArticle(
                id = ItemId.createFromParcel(this),
                queryKey = readString(),
                icon = readParcelable(SearchResultArticle::class.java.classLoader)
            )
        }

        override fun newArray(size: Int): Array<SearchResultArticle?> {
            return arrayOfNulls(size)
        }
    }
}
