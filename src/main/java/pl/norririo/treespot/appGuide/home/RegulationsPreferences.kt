/*
 * Stores whether the user accepted the regulations in the REGULATIONS_PREFERENCES store, opened
 * with the application object.
 */
package pl.norririo.treespot.appGuide.home

import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.library.android_shared_preferences_library.Preferences

class RegulationsPreferences : Preferences("REGULATIONS_PREFERENCES", TreespotApplication.application) {

    companion object {
        const val REGULATIONS_CONFIRMED = "REGULATIONS_CONFIRMED"
    }

    /**
     * Stored under REGULATIONS_CONFIRMED and reads false until true is written.
     */
    var regulationsConfirmed by BoolPref(REGULATIONS_CONFIRMED, false)

}
