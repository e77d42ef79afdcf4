package pl.norririo.treespot.report

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import pl.norririo.treespot.nadlesnictwogdansk.R as AppR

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
