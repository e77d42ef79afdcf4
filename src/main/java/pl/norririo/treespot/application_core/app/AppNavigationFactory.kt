package pl.norririo.treespot.application_core.app

import android.content.Context

/** Gives the navigation that opens the app's screens from a context outside the feature host. */
interface AppNavigationFactory {
    fun fromContext(context: Context): AppNavigation
}
