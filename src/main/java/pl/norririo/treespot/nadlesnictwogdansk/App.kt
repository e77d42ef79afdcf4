/*
 * Application class that sets up the Treespot framework at startup. onCreate first sets the app ID
 * and version globals, the feature component list and the base URL, and only then calls the base
 * onCreate. After that it turns on crash reporting or WebView debugging, route recording and the
 * review API. The shared static components list is read by createDatabases,
 * initializeDatabaseManagers and initKoin, which hand work to each component in registration
 * order.
 */
package pl.norririo.treespot.nadlesnictwogdansk

import android.content.Context
import android.webkit.WebView
import com.crashlytics.android.Crashlytics
import com.google.android.gms.location.LocationRequest
import io.fabric.sdk.android.Fabric
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import library.amistad.pl.recorder.RouteRecorder
import library.amistad.pl.recorder.settings.RouteRecorderSettings
import org.koin.android.ext.android.getKoin
import pl.norririo.framework.core.init.Core
import pl.norririo.framework.core_treespot_framework.component.ApplicationComponent
import pl.norririo.framework.core_treespot_framework.component.ApplicationComponents
import pl.norririo.framework.core_treespot_framework.configuration.AbstractApplicationSettings
import pl.norririo.framework.core_treespot_framework.configuration.CoreInflater
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.framework.core_treespot_framework.file.FileSettings
import pl.norririo.framework.core_treespot_framework.file.TreespotFileSettings
import pl.norririo.framework.core_treespot_framework.qr_codes.QrListener
import pl.norririo.framework.core_treespot_framework.router.base.ControlledRouter
import pl.norririo.framework.guide.router.ControlledRouterImpl
import pl.norririo.library.android_utils_library.isDevelop
import pl.norririo.library.appReviewLibrary.initialization.AppReviewConfiguration
import pl.norririo.library.appReviewLibrary.initialization.HappySessionConfig
import pl.norririo.library.appReviewUiLibrary.initialization.AppReviewUiModule
import pl.norririo.library.audio_manager_library.AudioGuideDatabaseModule
import pl.norririo.treespot.appGuide.audioGuide.AudioGuideModule
import pl.norririo.treespot.appGuide.moduleConfiguration.GuideComponent
import pl.norririo.treespot.nadlesnictwogdansk.qr.CustomQrListener
import pl.norririo.treespot.nadlesnictwogdansk.service.ServiceModule
import pl.norririo.treespot.nadlesnictwogdansk.settings.ApplicationSettings
import pl.norririo.treespot.navFrameworkRepository.AppNavRepositoryModule
import pl.norririo.treespot.report.moduleConfiguration.ReportComponent
import kotlin.time.minutes

/**
 * The same base URL is passed here, set again as the static baseUrl and given to each component's
 * database manager.
 */
class App: TreespotApplication("https://forest-guide.example/") {

    /**
     * Lazy, so the listener is built only on first access.
     */
    override val qrListener: QrListener by lazy {
        CustomQrListener()
    }

    override fun getCoreInflaterProvider(context: Context): CoreInflater = CoreInflater(context)

    override val currentControlledRouter: ControlledRouter = ControlledRouterImpl()

    override fun onCreate() {
        Core.APP_ID = "pl.norririo.treespot.nadlesnictwogdansk"
        Core.APP_VERSION = "3.0.21"
        // Must be assigned before anything calls initKoin, createDatabases or
        // initializeDatabaseManagers, which all read this lateinit list; reading it earlier throws
        // UninitializedPropertyAccessException.
        ApplicationComponents.register(GuideComponent, ReportComponent)
        components = ApplicationComponents.closeRegistration()

        // Set before super.onCreate so base startup sees it; it is also read back below for the
        // Koin "url" property.
        TreespotApplication.baseUrl = "https://forest-guide.example/"
        super.onCreate()

        // Initialize fabric (Crashlytics)
        // no development environment disable Crashlytics
        if (!isDevelop(this)) {
            // Crashlytics is set up only in non-develop builds; develop builds get WebView
            // debugging instead.
            Fabric.with(this, Crashlytics())
        } else {
            // Allow inspecting WebViews in develop builds
            WebView.setWebContentsDebuggingEnabled(true)
        }

        // Publishes the base URL under the Koin property key "url" for definitions that read it.
        getKoin().setProperty("url", TreespotApplication.baseUrl)

        // Asks for high-accuracy updates every 3000 ms and accepts them as often as every 1500 ms.
        val request = LocationRequest()
            .setFastestInterval(1500L)
            .setInterval(3000L)
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
        RouteRecorder.initialize(
            this, RouteRecorderSettings(0f, request)
        )

        val happySessionConfig = HappySessionConfig(2, 2.minutes)
        // Uses the ID and version set at the start of onCreate; logging is on only in develop
        // builds.
        val reviewApi = AppReviewConfiguration(
            serverUrl = "https://review-server.example:8443/review/",
            applicationId = Core.APP_ID,
            applicationVersion = Core.APP_VERSION,
            logging = isDevelop(this)
        ).initializeFactory(happySessionConfig).create()

        // applicationStarted is a suspend call, so it runs on GlobalScope and onCreate returns
        // without waiting for it.
        GlobalScope.launch {
            reviewApi.applicationStarted()
        }
    }

    override suspend fun createDatabases() {
        super.createDatabases()

        // Base databases are created first, then each component's, in order: GuideComponent, then
        // ReportComponent.
        components.forEach { it.onDatabaseCreation() }
    }

    override fun initializeDatabaseManagers() {
        super.initializeDatabaseManagers()

        components.forEach { it.onDatabaseManagerCreation(this, "https://forest-guide.example/") }
    }

    /**
     * The result is the seven app-level modules followed by each component's modules, Guide's
     * before Report's.
     */
    override fun initKoin() = components.run {
        flatMap { it.modules }.let { modules ->

            listOf(
                SettingsModule(),

                ServiceModule(),

                AppNavRepositoryModule(),
                AudioGuideModule(),
                AudioGuideDatabaseModule(),
                AppModule(),
                AppReviewUiModule(),

            ) + modules
        }
    }

    companion object {
        /**
         * Lives in the companion object so framework code can reach it statically; onCreate
         * assigns it.
         */
        lateinit var components: List<ApplicationComponent>
    }

    override val appSettings: AbstractApplicationSettings = ApplicationSettings

    override val appFileSettings: FileSettings = TreespotFileSettings
}
