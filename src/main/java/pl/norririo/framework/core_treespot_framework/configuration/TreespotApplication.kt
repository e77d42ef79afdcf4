package pl.norririo.framework.core_treespot_framework.configuration

import android.app.Application
import android.content.Context
import kotlinx.coroutines.runBlocking
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.module.Module
import pl.norririo.framework.core.init.Core
import pl.norririo.framework.core_treespot_framework.file.FileSettings
import pl.norririo.framework.core_treespot_framework.file.TreespotFileSettings
import pl.norririo.framework.core_treespot_framework.qr_codes.QrListener
import pl.norririo.framework.core_treespot_framework.router.base.ControlledRouter
import pl.norririo.framework.treespot_database.TreespotDatabaseManager

/**
 * The framework's application base: the guide server's address, the app's file folders and its
 * databases, and the Koin modules that [initKoin] gives.
 */
abstract class TreespotApplication(url: String) : Application() {

    abstract val appFileSettings: FileSettings

    abstract val appSettings: AbstractApplicationSettings

    abstract val qrListener: QrListener

    abstract val currentControlledRouter: ControlledRouter

    abstract fun getCoreInflaterProvider(context: Context): CoreInflater

    abstract fun initKoin(): List<Module>

    init {
        baseUrl = url
    }

    override fun onCreate() {
        super.onCreate()
        application = this
        Core.appContext = this
        fileSettings = appFileSettings
        initializeDatabaseManagers()
        runBlocking { createDatabases() }
        stopKoin()
        startKoin {
            androidContext(this@TreespotApplication)
            modules(initKoin())
        }
    }

    open suspend fun createDatabases() {}

    open fun initializeDatabaseManagers() {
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

        fun getString(resId: Int): String = application.getString(resId)

        fun getCameraUpdateCreator() = CameraUpdateCreator()
    }
}
