/*
 * Closed set of events the bug reporting view reacts to; because the class is sealed, a when over
 * it can be exhaustive. Three carry a payload and three are payload-free singletons.
 */
package pl.norririo.library.bug_reporting_library.bug_reporting.viewData

import com.github.coneys.coroutineLocation.state.LocationState
import pl.norririo.library.bug_reporting_library.model.ReportingBug

sealed class BugReportingViewEffect {

    object HasCameraPermission: BugReportingViewEffect()
    object NoCameraPermission: BugReportingViewEffect()
    object RequestSent : BugReportingViewEffect()
    class UserLocationArrived(val locationState: LocationState) : BugReportingViewEffect()
    class ShowRulesDialog(val request: ReportingBug) : BugReportingViewEffect()
    class FormAccepted(val token: String) : BugReportingViewEffect()
}
