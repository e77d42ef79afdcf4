/*
 * Describes an image source as a URL, a resource id or a local file, which can be checked, loaded
 * and sent through a Parcel. Each variant passes ImageLoader a lambda that calls load with its own
 * source, for either a view or a context. get goes through the context overload and returns the
 * Bitmap from that request's get. Each variant writes its one field to the Parcel, and its CREATOR
 * reads it back in the same order. Only Url offers getFile, which turns Glide's listener callbacks
 * into a single coroutine resume.
 */
package pl.norririo.library.photo_utils_library

import android.content.Context
import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

sealed class Photo : Parcelable {

    abstract fun isValid(): Boolean

    abstract fun load(view: View): PhotoRequest

    abstract fun load(context: Context): PhotoRequest

    /**
     * Builds the request through the context overload, so no view is needed to fetch a bitmap.
     */
    suspend fun get(context: Context): Bitmap = load(context).get()

    class Url(val url: String) : Photo() {

        // Only an empty string is rejected; a blank or malformed URL still counts as valid.
        override fun isValid() = url.isNotEmpty()

        override fun load(view: View) = ImageLoader.load(view) { it.load(url) }

        override fun load(context: Context) = ImageLoader.load(context) { it.load(url) }

        // Downloads the image through Glide and resumes with the cached file
        suspend fun getFile(context: Context): java.io.File = suspendCoroutine { cont ->
            Glide.with(context)
                .asFile()
                .load(url)
                .listener(object : RequestListener<java.io.File> {
                    // Resumes with Glide's exception, or with an IllegalStateException when Glide
                    // passes null, so the caller always gets a throwable. Returning false leaves
                    // Glide's normal failure handling in place.
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<java.io.File>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        cont.resumeWithException(e ?: IllegalStateException())
                        return false
                    }

                    override fun onResourceReady(
                        resource: java.io.File?,
                        model: Any?,
                        target: Target<java.io.File>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // A null resource is turned into a failure, so the suspended caller is
                        // never resumed with null, which getFile's non-null return type requires.
                        if (resource != null) {
                            cont.resume(resource)
                        } else {
                            cont.resumeWithException(IllegalStateException())
                        }
                        return false
                    }
                })
                .submit()
        }

        companion object CREATOR : Parcelable.Creator<Url> {

            /**
             * If the parcel holds no string, the !! throws a NullPointerException rather than
             * building a Url with a null url.
             */
            override fun createFromParcel(parcel: Parcel) = Url(parcel.readString()!!)

            override fun newArray(size: Int) = arrayOfNulls<Url>(size)
        }

        override fun describeContents() = 0

        // Only url is written; createFromParcel reads back that single string.
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(url)
        }
    }

    class Resource(val resource: Int) : Photo() {

        /**
         * Zero and negative ids are invalid; for example, Resource(0) reports false.
         */
        override fun isValid() = resource > 0

        override fun load(view: View) = ImageLoader.load(view) { it.load(resource) }

        override fun load(context: Context) = ImageLoader.load(context) { it.load(resource) }

        companion object CREATOR : Parcelable.Creator<Resource> {

            override fun createFromParcel(parcel: Parcel) = Resource(parcel.readInt())

            override fun newArray(size: Int) = arrayOfNulls<Resource>(size)
        }

        override fun describeContents() = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(resource)
        }

    }

    class File(val file: java.io.File) : Photo() {

        /**
         * Checked against the filesystem on each call, so the same instance becomes invalid if the
         * file is deleted later.
         */
        override fun isValid() = file.exists()

        override fun load(view: View) = ImageLoader.load(view) { it.load(file) }

        override fun load(context: Context) = ImageLoader.load(context) { it.load(file) }

        companion object CREATOR : Parcelable.Creator<File> {

            /**
             * The file travels by Java serialization; the cast throws ClassCastException if the
             * parcel holds some other object.
             */
            override fun createFromParcel(parcel: Parcel) = File(parcel.readSerializable() as java.io.File)

            override fun newArray(size: Int) = arrayOfNulls<File>(size)
        }

        override fun describeContents() = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeSerializable(file)
        }
    }
}
