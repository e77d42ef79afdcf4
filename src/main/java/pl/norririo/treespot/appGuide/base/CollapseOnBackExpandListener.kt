package pl.norririo.treespot.appGuide.base

import android.view.MenuItem

import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner

class CollapseOnBackExpandListener(
    private val activity: FragmentActivity,
    private val viewLifecycleOwner: LifecycleOwner,
    private val searchItem: MenuItem,
    private val onExpandChanged: (Boolean) -> Unit
) : MenuItem.OnActionExpandListener {

    private var backCallback: OnBackPressedCallback? = null

    /**
     * A fresh back callback is added on every expand, bound to the view lifecycle so it goes when
     * the view is destroyed; a collapse by any other way removes it too.
     */
    override fun onMenuItemActionExpand(item: MenuItem): Boolean {
        // Search view is expanded
        backCallback = activity.onBackPressedDispatcher
            .addCallback(viewLifecycleOwner) {
                // Collapse search view
                searchItem.collapseActionView()
                // Removes itself after one use, so the next back press goes through normal
                // navigation.
                remove()
            }
        onExpandChanged(true)
        return true
    }

    override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
        backCallback?.remove()
        onExpandChanged(false)
        return true
    }
}
