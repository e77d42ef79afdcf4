package pl.norririo.treespot.application_core.app

/** An activity whose fragments open the app's screens through [appNavigation]. */
interface AppNavigationProvider {
    val appNavigation: AppNavigation
}
