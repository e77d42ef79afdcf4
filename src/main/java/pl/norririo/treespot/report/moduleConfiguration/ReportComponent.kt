package pl.norririo.treespot.report.moduleConfiguration

import android.os.Bundle
import org.koin.android.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module
import pl.norririo.framework.core.taskSystem.BackgroundTask
import pl.norririo.framework.core_treespot_framework.component.ApplicationComponent
import pl.norririo.framework.core_treespot_framework.settings.cache.SynchronizationPreferences
import pl.norririo.framework.core_treespot_framework.tasks.CoreTreespotServiceTaskProvider
import pl.norririo.treespot.report.submittedReports.SubmittedReportListViewModel
import pl.norririo.treespot.report.submittedReports.detail.SubmittedReportDetailViewModel

object ReportComponent : ApplicationComponent {

    /**
     * Each view model gets its report repository from Koin through get(), so another loaded module
     * must register one.
     */
    val element = module{

        viewModel {
            SubmittedReportListViewModel(
                reportBugRepository = get()
            )
        }

        viewModel {
            SubmittedReportDetailViewModel(
                reportBugRepository = get()
            )
        }
    }

    override val modules: List<Module> = listOf(element)

    override fun initStartTasks() {
        // nothing
    }

    /**
     * Returns an empty list, so this component schedules no background tasks and, with null below,
     * no service tasks.
     */
    override fun getBackgroundTasks(extras: Bundle): List<BackgroundTask> {
        return emptyList()
    }

    override fun getServiceTaskProvider(preferences: SynchronizationPreferences
    ): CoreTreespotServiceTaskProvider? {
        return null
    }
}
