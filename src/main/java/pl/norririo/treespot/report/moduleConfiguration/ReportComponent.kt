/*
 * Registers the report feature with the application through a Koin module that supplies the
 * submitted-report list and detail view models, together with the bug reporting library's module.
 * At each start, onDatabaseManagerCreation gives the application context to the bug reporting
 * library. The feature adds no start tasks, no background tasks and no service task provider.
 */
package pl.norririo.treespot.report.moduleConfiguration

import android.content.Context
import android.os.Bundle
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module
import pl.norririo.framework.core.taskSystem.BackgroundTask
import pl.norririo.framework.core_treespot_framework.component.ApplicationComponent
import pl.norririo.framework.core_treespot_framework.settings.cache.SynchronizationPreferences
import pl.norririo.framework.core_treespot_framework.tasks.CoreTreespotServiceTaskProvider
import pl.norririo.library.bug_reporting_library.initialization.BugReportingContextInitializator
import pl.norririo.library.bug_reporting_library.initialization.BugReportingModule
import pl.norririo.treespot.report.submittedReports.SubmittedReportListViewModel
import pl.norririo.treespot.report.submittedReports.detail.SubmittedReportDetailViewModel

object ReportComponent : ApplicationComponent {

    /**
     * Each viewModel block builds its view model when a screen asks for one. get() resolves the
     * repository from the loaded Koin definitions by parameter type. If no definition matches, the
     * failure shows up when that screen first requests its view model.
     */
    val element = module{

        viewModel {
            SubmittedReportListViewModel(
                repository = get()
            )
        }

        viewModel {
            SubmittedReportDetailViewModel(
                reportRepository = get()
            )
        }
    }

    override val modules: List<Module> = listOf(element, BugReportingModule())

    /**
     * Called at each start with the application's context, which the library's token store needs.
     */
    override fun onDatabaseManagerCreation(context: Context, url: String) {
        // The application context is stored rather than the passed one, so this static holder
        // cannot pin an Activity. The url argument is not used.
        BugReportingContextInitializator.appContext = context.applicationContext
    }

    override fun initStartTasks() {
        // nothing
    }

    override fun getBackgroundTasks(extras: Bundle): List<BackgroundTask> {
        return emptyList()
    }

    override fun getServiceTaskProvider(preferences: SynchronizationPreferences
    ): CoreTreespotServiceTaskProvider? {
        // Null means this feature contributes no service tasks.
        return null
    }
}
