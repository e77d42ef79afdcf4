package pl.norririo.library.photo_utils_library

import android.content.Context
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager

/**
 * Starts Glide requests: with a view the request follows the view's fragment or activity, with a
 * context it follows that context.
 */
object ImageLoader {

    fun load(view: View, block: (RequestManager) -> RequestBuilder<*>) = PhotoRequest(Glide.with(view), block)

    fun load(context: Context, block: (RequestManager) -> RequestBuilder<*>) = PhotoRequest(Glide.with(context), block)
}
