package pl.norririo.treespot.nadlesnictwogdansk

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import pl.norririo.framework.core_treespot_framework.configuration.CoreInflater
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.framework.core_treespot_framework.file.TreespotFileSettings
import pl.norririo.framework.guide.router.ControlledRouterImpl
import pl.norririo.treespot.appGuide.home.HomeFragment
import pl.norririo.treespot.appGuide.home.HomeViewModel
import pl.norririo.treespot.appGuide.home.RegulationsPreferences
import pl.norririo.treespot.application_core.app.AppNavigation
import pl.norririo.treespot.application_core.app.AppNavigationProvider
import pl.norririo.treespot.nadlesnictwogdansk.qr.CustomQrListener
import pl.norririo.treespot.navFrameworkRepository.AppNavRepositoryModule
import pl.norririo.treespot.nadlesnictwogdansk.settings.ApplicationSettings

/** The framework application with the shell's Koin definitions and the guide's repositories, while App can't be built. */
class ShellTestApp : TreespotApplication("http://127.0.0.1:9/") {
    override val appFileSettings = TreespotFileSettings
    override val appSettings = ApplicationSettings
    override val qrListener = CustomQrListener()
    override val currentControlledRouter = ControlledRouterImpl()
    override fun getCoreInflaterProvider(context: Context) = CoreInflater(context)
    override fun initKoin() = listOf(module { viewModel { HomeViewModel(RegulationsPreferences()) } }, AppNavRepositoryModule())
}

/** Records which screens the shell opens. */
class RecordingAppNavigation : AppNavigation {
    val opened = mutableListOf<String>()
    override fun openReports() { opened += "reports" }
    override fun openReportDetail(itemId: Int) { opened += "reportDetail" }
    override fun openHome() { opened += "home" }
    override fun openSettings() { opened += "settings" }
    override fun openMap() { opened += "map" }
    override fun openTrips() { opened += "trips" }
    override fun openTripDetail(itemId: Int) { opened += "tripDetail" }
    override fun openPlaces(tag: String?) { opened += "places" }
    override fun openPlaceDetail(itemId: Int, bundle: Bundle?) { opened += "placeDetail" }
    override fun openEvents() { opened += "events" }
    override fun openAudioGuide() { opened += "audioGuide" }
    override fun openAccessibilityStatement() { opened += "accessibility" }
    override fun openPolicyPrivacy() { opened += "privacy" }
    override fun openGeoCaching() { opened += "geoCaching" }
    override fun openAboutApp() { opened += "aboutApp" }
    override fun openRecordRoute() { opened += "recordRoute" }
}

/** Hosts the home screen the way SingleStackIntroActivity does, with a recording navigation. */
class HomeHostActivity : AppCompatActivity(), AppNavigationProvider {
    override val appNavigation = RecordingAppNavigation()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(android.widget.FrameLayout(this).apply { id = android.R.id.primary })
        supportFragmentManager.beginTransaction().add(android.R.id.primary, HomeFragment()).commitNow()
    }
}
