/*
 * Wraps a report header as a list row whose identity is the header id.
 */
package pl.norririo.treespot.report.submittedReports

import pl.norririo.library.baseEntity.IdentifiableEntity
import pl.norririo.library.bug_reporting_library.header.ReportHeader

class SubmittedReportRow(
    val report: ReportHeader
) : IdentifiableEntity {
    /**
     * Identity ignores name and status and compares only the header ids.
     */
    override fun equalsById(other: IdentifiableEntity): Boolean {
        return (other as? SubmittedReportRow)?.report?.id == report.id
    }
}
