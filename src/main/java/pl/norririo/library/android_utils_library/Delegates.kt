package pl.norririo.library.android_utils_library

import android.view.View
import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * The fragment's activity, as the type the property declares.
 */
class ParentActivityDelegate<T> : ReadOnlyProperty<Fragment, T> {
    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Fragment, property: KProperty<*>): T = thisRef.requireActivity() as T
}

/**
 * The fragment's parent fragment, as the type the property declares.
 */
class ParentFragmentDelegate<T> : ReadOnlyProperty<Fragment, T> {
    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Fragment, property: KProperty<*>): T = thisRef.requireParentFragment() as T
}

/**
 * A lazy value that lives as long as the fragment's view: a new view makes it again.
 */
fun <T> Fragment.lazyFragment(init: () -> T): Lazy<T> = object : Lazy<T> {
    private var owner: View? = null
    private var cached: Any? = this

    @Suppress("UNCHECKED_CAST")
    override val value: T
        get() {
            if (!isInitialized()) {
                owner = view
                cached = init()
            }
            return cached as T
        }

    override fun isInitialized() = cached !== this && owner === view
}
