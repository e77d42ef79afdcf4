package pl.norririo.framework.core_treespot_framework.configuration

import android.app.Application
import pl.norririo.framework.core.init.Core
import pl.norririo.framework.core_treespot_framework.file.FileSettings
import pl.norririo.framework.core_treespot_framework.file.TreespotFileSettings
import pl.norririo.framework.treespot_database.TreespotDatabaseManager

/**
 * The framework's application base: the guide server's address, the app's file folders and its
 * databases.
 */
abstract class TreespotApplication(url: String) : Application() {

    abstract val appFileSettings: FileSettings

    abstract val currentControlledRouter: pl.norririo.framework.core_treespot_framework.router.base.ControlledRouter

    init {
        baseUrl = url
    }

    override fun onCreate() {
        super.onCreate()
        application = this
        Core.appContext = this
        fileSettings = appFileSettings
        initializeDatabaseMangers()
    }

    open fun initializeDatabaseMangers() {
        TreespotDatabaseManager.initialize(this)
    }

    companion object {
        /**
         * When a system property of this name is set, the server's address is read from it (e.g.
         * the replacement server on this machine) instead of the one the app sets.
         */
        const val SERVER_URL_PROPERTY = "treespot.server.url"

        var baseUrl: String = ""
            get() = System.getProperty(SERVER_URL_PROPERTY) ?: field

        lateinit var application: TreespotApplication

        var fileSettings: FileSettings = TreespotFileSettings

        val controlledRouter get() = application.currentControlledRouter
    }
}
