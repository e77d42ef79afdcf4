/*
 * Wraps a location as a search hit whose query key is the location's name. As a data class built
 * from location and icon, its equality and hash compare both of them. toString returns only the
 * name. Parcel order is the location first, then the icon.
 */
package pl.norririo.treespot.guideCommon.search.result

import android.os.Parcel
import android.os.Parcelable

import pl.norririo.library.photo_utils_library.Photo
import pl.norririo.library.searchLibrary.result.DefaultSearchResult
import pl.norririo.treespot.guideCommon.location.Location

data class SearchResultLocation(
    val location: Location,
    override val icon: Photo
) : DefaultSearchResult() {

    override fun toString(): String {
        return queryKey
    }

    override val queryKey: String
        get() = location.name

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        location.writeToParcel(parcel, 0)
        parcel.writeParcelable(icon, flags)
    }

    companion object CREATOR : Parcelable.Creator<SearchResultLocation> {
        override fun createFromParcel(parcel: Parcel) = parcel.run {
            SearchResultLocation(
                location = Location.createFromParcel(this),
                icon = readParcelable(SearchResultLocation::class.java.classLoader)!!
            )
        }

        override fun newArray(size: Int): Array<SearchResultLocation?> {
            return arrayOfNulls(size)
        }
    }
}
