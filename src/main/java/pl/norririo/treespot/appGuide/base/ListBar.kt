package pl.norririo.treespot.appGuide.base

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.google.android.material.bottomappbar.BottomAppBar
import pl.norririo.framework.core.base.DrawerMenuView
import pl.norririo.treespot.appGuide.R

/** The bar under a list: its icon opens the drawer, its filter item the list's filter screen. */
fun Fragment.prepareListBar(bar: BottomAppBar, @IdRes filterAction: Int) {
    bar.setNavigationOnClickListener { (context as? DrawerMenuView)?.openMenu() }
    bar.menu.findItem(R.id.app_bar_filter).setOnMenuItemClickListener {
        findNavController().navigate(filterAction)
        true
    }
}
