package pl.norririo.library.audio_manager_library

import android.app.Application
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import pl.norririo.library.audio_manager_library.manager.AudioguideManager

/** Koin with the audio guide's definitions, as App loads them, while App can't be built. */
class AudioGuideTestApp : Application() {
    override fun onCreate() {
        super.onCreate()
        stopKoin()
        startKoin {
            androidContext(this@AudioGuideTestApp)
            modules(AudioGuideDatabaseModule(), module { single { AudioguideManager(get(), get(), get()) } })
        }
    }

    override fun onTerminate() {
        stopKoin()
        super.onTerminate()
    }
}
