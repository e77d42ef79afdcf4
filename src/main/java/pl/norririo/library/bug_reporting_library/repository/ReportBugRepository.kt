/*
 * A suspending source of report headers and of one report's detail by token, implemented over the
 * network by NetworkReportBugRepository.
 */
package pl.norririo.library.bug_reporting_library.repository

import pl.norririo.library.bug_reporting_library.detail.ReportDetail
import pl.norririo.library.bug_reporting_library.header.ReportHeader
import pl.norririo.library.bug_reporting_library.model.ReportToken

interface ReportBugRepository {

    suspend fun getHeaders(): List<ReportHeader>
    suspend fun getDetail(token: ReportToken): ReportDetail

}
