/*
 * A Koin module that provides one shared SynchronizationPreferences built from the Android
 * context; invoking the object returns the module.
 */
package pl.norririo.treespot.nadlesnictwogdansk

import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module
import pl.norririo.framework.core_treespot_framework.settings.cache.SynchronizationPreferences

object SettingsModule {
    operator fun invoke(): Module = module {
        single { SynchronizationPreferences(androidContext()) }
    }
}
