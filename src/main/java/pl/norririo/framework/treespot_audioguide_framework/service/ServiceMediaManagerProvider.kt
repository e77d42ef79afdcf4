package pl.norririo.framework.treespot_audioguide_framework.service

import github.com.coneey.rxaudiomanager.serviceMediaManager.ServiceMediaManager
import org.koin.core.KoinComponent

/**
 * The app's one audio-guide player, made on first use.
 */
object ServiceMediaManagerProvider : KoinComponent {
    private val mediaManager by lazy { ServiceMediaManager(getKoin().get()) }

    fun get(): ServiceMediaManager = mediaManager
}
