package pl.norririo.framework.core_treespot_framework.settings.cache

import android.content.Context

/** What a synchronisation downloads besides the guide data. */
class SynchronizationPreferences(context: Context) {
    private val preferences = context.getSharedPreferences("SYNCHRONIZATION_PREFERENCES", Context.MODE_PRIVATE)

    /** Pictures kept on the phone for use offline; on by default. */
    var offlinePhotos: Boolean
        get() = preferences.getBoolean("OFFLINE_PHOTOS", true)
        set(value) = preferences.edit().putBoolean("OFFLINE_PHOTOS", value).apply()

    /** The offline map area downloaded again with each synchronisation; off by default. */
    var offlineMap: Boolean
        get() = preferences.getBoolean("OFFLINE_MAP", false)
        set(value) = preferences.edit().putBoolean("OFFLINE_MAP", value).apply()
}
