/*
 * Compile-time constants for use by other code: one slug string and three integer ids.
 */
package pl.norririo.treespot.application_core

object ProjectConstants {
    const val projectCitySlug = "nadlesnictwo-gdansk"
    const val fixitApiEditPlaceId = 5
    const val audioGuideCategoryId = 18
    const val BEACON_PARAM_ID = 3
}
