package pl.norririo.treespot.appGuide.map2

import android.app.Activity
import android.content.Context
import com.github.coneys.coroutinePermission.CoroutinePermissions
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import pl.norririo.framework.core_treespot_framework.backgroundTask.createServiceTask
import pl.norririo.framework.core_treespot_framework.configuration.CoreInflater
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.framework.core_treespot_framework.file.TreespotFileSettings
import pl.norririo.framework.core_treespot_framework.tasks.TreespotTaskConstants
import pl.norririo.framework.guide.router.ControlledRouterImpl
import pl.norririo.treespot.appGuide.location.locationButton.SensorFollowRotationController
import pl.norririo.treespot.appGuide.location.locationButton.UserLocationViewModel
import pl.norririo.treespot.appGuide.map2.cumulative.CumulativeMapEntryPoint
import pl.norririo.treespot.appGuide.map2.cumulative.CumulativeMapFeatureActivity
import pl.norririo.treespot.appGuide.map2.cumulative.CumulativeMapFeatureViewModel
import pl.norririo.treespot.appGuide.map2.cumulative.map.CumulativeMapViewModel
import pl.norririo.treespot.appGuide.map2.cumulative.modifier.MapModifiersViewModel
import pl.norririo.treespot.appGuide.map2.cumulative.route.detail.MapRouteViewModel
import pl.norririo.treespot.appGuide.map2.cumulative.toolbar.CumulativeMapToolbarViewModel
import pl.norririo.treespot.appGuide.map2.navigation.MapNavigationViewModel
import pl.norririo.treespot.appGuide.navigation.OSMRouteFinder
import pl.norririo.treespot.appGuide.search.DbSearchRepository
import pl.norririo.treespot.appGuide.search.SearchRepository
import pl.norririo.treespot.application_core.app.AppNavigation
import pl.norririo.treespot.application_core.app.AppNavigationFactory
import pl.norririo.treespot.nadlesnictwogdansk.qr.CustomQrListener
import pl.norririo.treespot.nadlesnictwogdansk.settings.ApplicationSettings
import pl.norririo.treespot.navFrameworkRepository.AppNavRepositoryModule
import pl.norririo.treespot.server.createServer
import java.io.File
import java.lang.reflect.Proxy

/** The map's tests' application: the guide's repositories and the map's view models in Koin. */
class MapTestApp : TreespotApplication("http://127.0.0.1:1/") {
    override val appFileSettings = TreespotFileSettings
    override val currentControlledRouter = ControlledRouterImpl()

    /** The app navigation calls made, as "method(arguments)". */
    val navigations = mutableListOf<String>()

    override val appSettings = ApplicationSettings
    override val qrListener = CustomQrListener()
    override fun getCoreInflaterProvider(context: Context) = CoreInflater(context)

    override fun initKoin() = listOf(AppNavRepositoryModule(), module {
        viewModel { CumulativeMapViewModel(get(), get(), get(), get()) }
        viewModel { CumulativeMapToolbarViewModel() }
        viewModel { MapRouteViewModel() }
        viewModel { CumulativeMapFeatureViewModel(get(), get()) }
        viewModel { MapNavigationViewModel(OSMRouteFinder(), get(), get(), get()) }
        viewModel { MapModifiersViewModel(get()) }
        viewModel { UserLocationViewModel(CoroutinePermissions.Instance, SensorFollowRotationController()) }
        single<SearchRepository> { DbSearchRepository(get(), get()) }
        single<AppNavigationFactory> {
            object : AppNavigationFactory {
                override fun fromContext(context: Context) = Proxy.newProxyInstance(
                    javaClass.classLoader, arrayOf(AppNavigation::class.java)
                ) { _, method, args -> navigations += "${method.name}(${args.orEmpty().firstOrNull()})"; null } as AppNavigation
            }
        }
    })
}

/** Starts the server's stand-in on the guide data and synchronises the guide with it. */
fun synchroniseGuide() = createServer(File("../stubs/server/data")).start().also { server ->
    System.setProperty(TreespotApplication.SERVER_URL_PROPERTY, server.url)
    listOf(TreespotTaskConstants.LOAD_GPX_FILES, TreespotTaskConstants.DOWNLOAD_GPX_TASK, TreespotTaskConstants.UPDATE_DATABASE_TASK)
        .forEach { createServiceTask(it)!!.execute() }
}

/** The cumulative map that an entry point, called from another screen, starts. */
fun openMap(start: CumulativeMapEntryPoint.() -> Unit): CumulativeMapFeatureActivity {
    val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
    CumulativeMapEntryPoint(caller).start()
    return Robolectric.buildActivity(CumulativeMapFeatureActivity::class.java, shadowOf(caller).nextStartedActivity)
        .setup().get()
}

/** Runs the main looper until the condition holds, while background work goes on. */
fun waitFor(condition: () -> Boolean) {
    repeat(200) {
        ShadowLooper.idleMainLooper()
        if (condition()) return
        Thread.sleep(50)
    }
    throw AssertionError("timed out")
}
