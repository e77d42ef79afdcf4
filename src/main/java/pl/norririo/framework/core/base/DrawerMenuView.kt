/*
 * Lets a screen open and close its drawer menu.
 */
package pl.norririo.framework.core.base

interface DrawerMenuView {
    fun openMenu()

    fun closeMenu()
}
