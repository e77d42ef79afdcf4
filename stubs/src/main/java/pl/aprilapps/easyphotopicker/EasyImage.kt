/*
 * Stand-in for EasyImage (a photo picker), which no registry here serves. It asks the camera app for
 * a picture or the gallery for an image with Android's intents, and from onActivityResult hands the
 * picture, copied to a file in the cache folder, to the callback.
 */
package pl.aprilapps.easyphotopicker

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.provider.MediaStore
import androidx.fragment.app.Fragment
import java.io.File

object EasyImage {
    // The caller's type (0 to 255) rides in the low byte of the request code.
    private const val CAMERA = 0x3A00
    private const val GALLERY = 0x3B00

    enum class ImageSource { GALLERY, CAMERA }

    @JvmStatic
    fun openCamera(fragment: Fragment, type: Int) =
        fragment.startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA + type)

    @JvmStatic
    fun openGallery(fragment: Fragment, type: Int) =
        fragment.startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), GALLERY + type)

    /** Results of other requests, and cancelled ones, are left alone. */
    @JvmStatic
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?, activity: Activity, callback: DefaultCallback) {
        val source = when (requestCode - (requestCode and 0xFF)) {
            CAMERA -> ImageSource.CAMERA
            GALLERY -> ImageSource.GALLERY
            else -> return
        }
        val type = requestCode and 0xFF
        if (resultCode != Activity.RESULT_OK) return
        try {
            val file = File(activity.cacheDir, "EasyImage/${System.currentTimeMillis()}.jpg")
            file.parentFile?.mkdirs()
            if (source == ImageSource.CAMERA) {
                // Without an output file the camera app returns its picture in the "data" extra.
                val picture = data?.extras?.get("data") as? Bitmap ?: error("The camera gave no picture")
                file.outputStream().use { picture.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            } else {
                val uri = data?.data ?: error("The gallery gave no image")
                val input = activity.contentResolver.openInputStream(uri) ?: error("Can't read $uri")
                input.use { file.outputStream().use(it::copyTo) }
            }
            callback.onImagePicked(file, source, type)
        } catch (e: Exception) {
            callback.onImagePickerError(e, source, type)
        }
    }
}
