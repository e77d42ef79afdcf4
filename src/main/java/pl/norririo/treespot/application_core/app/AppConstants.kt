/*
 * Holds one compile-time string constant, APP_ACCESSIBILITY, for use by other code.
 */
package pl.norririo.treespot.application_core.app

object AppConstants {
    const val APP_ACCESSIBILITY = "app-accessibility"
}
