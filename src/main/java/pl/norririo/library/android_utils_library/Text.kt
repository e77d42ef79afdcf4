/*
 * A parcelable piece of text that is either a literal string or an Android string resource id,
 * turned into a String only when getText is given a Context. Both subclasses compare and hash by
 * their wrapped value, so two literals with the same characters, or two resources with the same
 * id, are equal.
 */
package pl.norririo.library.android_utils_library

import android.content.Context
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import kotlinx.serialization.Serializable

@Serializable
sealed class Text: Parcelable {
    abstract fun getText(context: Context): kotlin.String

    @Parcelize
    class String(private val string: kotlin.String): Text(){
        override fun getText(context: Context): kotlin.String {
          return string
        }

        override fun toString(): kotlin.String {
            return string
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // Exact class check, so a String is never equal to a Resource or to any other
            // subclass.
            if (javaClass != other?.javaClass) return false

            other as String

            if (string != other.string) return false

            return true
        }

        override fun hashCode(): Int {
            return string.hashCode()
        }
    }

    @Parcelize
    class Resource(private val resource: Int): Text(){
        override fun getText(context: Context): kotlin.String {
            return context.getString(resource)
        }

        override fun toString(): kotlin.String {
           // Gives the numeric id, not the resolved text, because no Context is available here.
           return resource.toString()
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Resource

            if (resource != other.resource) return false

            return true
        }

        override fun hashCode(): Int {
            // The resource id itself serves as the hash.
            return resource
        }
    }


}
