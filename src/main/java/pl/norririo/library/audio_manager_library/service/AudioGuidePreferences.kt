package pl.norririo.library.audio_manager_library.service

import android.content.Context
import org.koin.core.KoinComponent

object AudioGuidePreferences : KoinComponent {

    private val preferences
        get() = getKoin().get<Context>().getSharedPreferences("AUDIO_GUIDE_PREFERENCES", Context.MODE_PRIVATE)

    /** The audio trip that the guide follows; -1 until a trip is made active. */
    var activeTripId: Int
        get() = preferences.getInt("ACTIVE_TRIP_ID", -1)
        set(value) = preferences.edit().putInt("ACTIVE_TRIP_ID", value).apply()
}
