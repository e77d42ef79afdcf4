package pl.norririo.treespot.report

import android.app.Application
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.treespot.nadlesnictwogdansk.R as AppR
import pl.norririo.treespot.report.moduleConfiguration.ReportComponent

/** Joins the report component as App does (its Koin modules, the "url" property, its start), while App can't be built. */
class ReportTestApp : Application() {
    override fun onCreate() {
        super.onCreate()
        stopKoin()
        startKoin {
            androidContext(this@ReportTestApp)
            modules(ReportComponent.modules)
        }.koin.setProperty("url", TreespotApplication.baseUrl)
        ReportComponent.onDatabaseManagerCreation(this, TreespotApplication.baseUrl)
    }
}

/** Hosts the app's graph, opened on the reports as AppActivity opens a feature. */
class ReportHostActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(AppR.style.AppTheme)
        super.onCreate(savedInstanceState)
        val host = NavHostFragment()
        supportFragmentManager.beginTransaction().add(android.R.id.content, host).setPrimaryNavigationFragment(host).commitNow()
        val navController = host.navController
        navController.graph = navController.navInflater.inflate(AppR.xml.app_navigation).apply { startDestination = R.id.feature_report }
    }
}
