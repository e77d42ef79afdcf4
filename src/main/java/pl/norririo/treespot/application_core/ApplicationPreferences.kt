package pl.norririo.treespot.application_core

import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.library.android_shared_preferences_library.Preferences

class ApplicationPreferences : Preferences("APPLICATION_PREFERENCES", TreespotApplication.application) {

    /** Set once the first start's work (start tasks, offline routing graph) is done. */
    var wasFirstTimeRun by BoolPref("WAS_FIRST_TIME_RUN", false)
}
