/*
 * Holds two static helpers: an email format check, and an image shrink that reads the file's
 * bounds, decodes a downsampled copy, rotates it by its EXIF orientation and writes it as JPEG
 * beside the source. The shrink returns the written path, or null when decoding or writing fails.
 */
package pl.norririo.library.bug_reporting_library.base

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.text.TextUtils
import android.util.Patterns
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import pl.norririo.library.bug_reporting_library.configuration.BugReportingConfiguration

class Utils {

    companion object {

        /**
         * Empty input fails before the pattern runs; matches() requires the whole text, not a
         * substring, to fit the address pattern.
         */
        fun isValidEmail(target: CharSequence): Boolean {
            return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches()
        }

        fun resizeImage(file: File, scaleTo: Int = BugReportingConfiguration.photoScaleWidth): String? {
            var bfo: BitmapFactory.Options = BitmapFactory.Options()
            // A bounds-only decode fills outWidth and outHeight without allocating pixels.
            bfo.inJustDecodeBounds = true
            BitmapFactory.decodeFile(file.absolutePath, bfo)

            var bitmapWidth = bfo.outWidth
            var bitmapHeight = bfo.outHeight

            // Integer division, so scaleTo must be non-zero. Example: 4000x3000 with scaleTo 800
            // gives min(5, 3) = 3; an image narrower than scaleTo gives 0, which the decoder
            // treats as no downsampling.
            var scale = Math.min((bitmapWidth / scaleTo), (bitmapHeight / scaleTo))

            bfo.inJustDecodeBounds = false
            bfo.inSampleSize = scale

            var bmp: Bitmap? = BitmapFactory.decodeFile(file.absolutePath, bfo)

            if (bmp != null) {
                val exif = ExifInterface(file.absolutePath)
                var rotatedBitmap: Bitmap? = null

                val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)

                val matrix = Matrix()
                // Mirrored, normal and undefined orientations add no rotation, so the copy below
                // keeps the decoded pixel layout.
                when (orientation) {

                    ExifInterface.ORIENTATION_ROTATE_90 -> matrix.postRotate(90f)

                    ExifInterface.ORIENTATION_ROTATE_180 -> matrix.postRotate(180f)

                    ExifInterface.ORIENTATION_ROTATE_270 -> matrix.postRotate(270f)
                }

                rotatedBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.width, bmp.height, matrix, true)

                // Every call writes to the same name beside the source file, so earlier output is
                // overwritten.
                val result = file.parent + File.separator + "report_bug.jpg"

                var out: FileOutputStream? = null
                try {
                    out = FileOutputStream(result)
                    // Quality comes from the configuration; the rotated bitmap is recycled only
                    // after compress returns without throwing.
                    rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, BugReportingConfiguration.scaleLevel, out)
                    rotatedBitmap.recycle()
                } catch (e: Exception) {
                    e.printStackTrace()
                    // A failed write leaves a broken file, so no path is returned.
                    runCatching { out?.close() }
                    return null
                } catch (e: Throwable) {
                    try {
                        out?.close()
                    } catch (closeError: IOException) {
                        closeError.printStackTrace()
                    }
                    throw e
                }

                // The path is only returned when the output stream was opened and closed cleanly
                return try {
                    if (out != null) {
                        out.close()
                        result
                    } else {
                        null
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                    null
                }
            } else {
                return null
            }
        }
    }
}
