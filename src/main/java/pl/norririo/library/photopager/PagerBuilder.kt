package pl.norririo.library.photopager

import androidx.annotation.DrawableRes
import android.os.Bundle

/** Sets up a [PhotoPager]: its placeholder, and whether it turns its pages by itself and how often. */
class PagerBuilder {
    @DrawableRes
    private var placeholder = 0
    private var scrollable = false
    private var interval = 0L

    fun setPlaceholder(@DrawableRes placeholder: Int) = apply { this.placeholder = placeholder }

    fun setScrollable(scrollable: Boolean, interval: Long) = apply {
        this.scrollable = scrollable
        this.interval = interval
    }

    fun build() = PhotoPager().apply {
        arguments = Bundle().apply {
            putInt(PhotoPager.PLACEHOLDER, placeholder)
            putLong(PhotoPager.INTERVAL, if (scrollable) interval else 0L)
        }
    }

    /** The same pager, for callers that name the fragment and the page types. */
    @JvmName("buildTyped")
    fun <F, P> build() = build()
}
