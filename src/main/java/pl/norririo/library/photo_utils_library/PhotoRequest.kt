/*
 * Wraps a Glide request: the block picks the source from the request manager, build adds the
 * optional placeholder and error drawables, and the built request is either shown in an ImageView
 * or waited on for a bitmap.
 */
package pl.norririo.library.photo_utils_library

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * A photo request not yet started: loadInto shows it in a view, get gives it as a bitmap.
 */
class PhotoRequest(
    private val requestManager: RequestManager,
    private val block: (RequestManager) -> RequestBuilder<*>
) {
    @DrawableRes
    private var placeholder = 0

    @DrawableRes
    private var error = 0

    fun addPlaceholder(@DrawableRes placeholder: Int) = apply { this.placeholder = placeholder }

    fun errorRes(@DrawableRes error: Int) = apply { this.error = error }

    /**
     * A resource id of 0 counts as unset, so that option is not added to the request.
     */
    private fun build(): RequestBuilder<*> = block(requestManager).let {
        if (placeholder != 0) it.placeholder(placeholder) else it
    }.let {
        if (error != 0) it.error(error) else it
    }

    fun loadInto(view: ImageView) {
        build().into(view)
    }

    /**
     * Waiting on submit() blocks the thread, so it runs on the IO dispatcher.
     */
    suspend fun get(): Bitmap = withContext(Dispatchers.IO) {
        when (val image = build().submit().get()) {
            is Bitmap -> image
            is BitmapDrawable -> image.bitmap
            is Drawable -> Bitmap.createBitmap(
                image.intrinsicWidth.coerceAtLeast(1),
                image.intrinsicHeight.coerceAtLeast(1),
                Bitmap.Config.ARGB_8888
            ).also {
                // The bitmap is at least 1 by 1 pixels, because a drawable without an intrinsic
                // size reports -1; the drawable is stretched over the whole bitmap and drawn onto
                // it.
                image.setBounds(0, 0, it.width, it.height)
                image.draw(Canvas(it))
            }
            else -> throw IllegalStateException("Not an image: $image")
        }
    }
}
