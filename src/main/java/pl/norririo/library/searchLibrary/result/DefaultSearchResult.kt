/*
 * Gives search results a default in which both the selected text and the hint are the queryKey
 * wrapped in Text.String. Id is the concrete result, identified only by its integer id. It travels
 * through a Parcel as id, queryKey, then icon, and is read back in that same order.
 */
package pl.norririo.library.searchLibrary.result

import android.os.Parcel
import android.os.Parcelable
import pl.norririo.library.android_utils_library.Text
import pl.norririo.library.photo_utils_library.Photo

abstract class DefaultSearchResult: SearchResult() {

    /**
     * lazy delays reading queryKey until first access, after the subclass constructor has set it.
     * An eager initializer here would run before that.
     */
    override val selectedResultText: Text by lazy { Text.String(queryKey) }

    override val hintText: Text by lazy { Text.String(queryKey) }

    class Id(val id: Int, override val queryKey: String, override val icon: Photo): DefaultSearchResult() {

        /**
         * Equality ignores queryKey and icon, so Id(1, "a", x) equals Id(1, "b", y).
         */
        override fun equals(other: Any?)= when (other) {
            !is Id -> false
            else -> id == other.id
        }

        /**
         * Using id as the hash keeps it consistent with equals.
         */
        override fun hashCode() = id

        companion object CREATOR : Parcelable.Creator<Id> {
            override fun createFromParcel(parcel: Parcel): Id {
                // Id's class loader is passed so the Photo subtype's CREATOR can be found; the
                // reads follow writeToParcel's order.
                return Id(parcel.readInt(), parcel.readString(), parcel.readParcelable(Id::class.java.classLoader))
            }

            override fun newArray(size: Int): Array<Id?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(id)
            parcel.writeString(queryKey)
            parcel.writeParcelable(icon, flags)
        }
    }

}
