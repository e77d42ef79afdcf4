/*
 * A Koin module that provides one shared BackgroundTaskExecutor, built from
 * ApplicationComponents.closeRegistration() and a dependency resolved by get.
 */
package pl.norririo.treespot.nadlesnictwogdansk.service

import org.koin.core.module.Module
import org.koin.dsl.module
import pl.norririo.framework.core_treespot_framework.backgroundTask.BackgroundTaskExecutor
import pl.norririo.framework.core_treespot_framework.component.ApplicationComponents

object ServiceModule {
    operator fun invoke(): Module = module {
        // Because this is a single, closeRegistration runs once, when the executor is first
        // requested.
        single { BackgroundTaskExecutor(ApplicationComponents.closeRegistration(), get()) }
    }
}
