package pl.norririo.framework.core.base

import androidx.fragment.app.Fragment
import pl.norririo.library.android_utils_library.lazyFragment as viewLazy

/**
 * The same view-long lazy value as the android utils library's.
 */
fun <T> Fragment.lazyFragment(init: () -> T): Lazy<T> = viewLazy(init)
