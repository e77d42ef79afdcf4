/*
 * Fetches report headers and details over ReportBugApi and parses the raw bodies with the header
 * and detail converters. getHeaders asks the list endpoint for the tokens saved in TokenMemory,
 * and getDetail asks the view endpoint for one token. Both run the blocking Retrofit call on the
 * IO dispatcher and stream the body straight into a JSON reader.
 */
package pl.norririo.library.bug_reporting_library.repository

import com.github.coneys.extendedMoshi.creation.toJsonReader
import kotlinx.coroutines.withContext
import pl.norririo.coroutinedispatchers.DispatcherProvider
import pl.norririo.library.bug_reporting_library.detail.ReportDetail
import pl.norririo.library.bug_reporting_library.detail.ReportDetailConverter
import pl.norririo.library.bug_reporting_library.header.ReportHeader
import pl.norririo.library.bug_reporting_library.header.ReportHeaderConverter
import pl.norririo.library.bug_reporting_library.model.ReportToken
import pl.norririo.library.bug_reporting_library.network.ReportBugApi

class NetworkReportBugRepository(val api: ReportBugApi) : ReportBugRepository {
    override suspend fun getHeaders(): List<ReportHeader> {
        return withContext(DispatcherProvider.IO) {
            // Only tokens stored on this device are requested.
            val tokens = TokenMemory.getTokens().map { it.value }
            val response = api.getList(tokens).execute()
            ReportHeaderConverter.fromJson(response.body()!!.byteStream().toJsonReader())
        }
    }

    override suspend fun getDetail(token: ReportToken): ReportDetail {
        return withContext(DispatcherProvider.IO) {
            ReportDetailConverter.fromJson(api.getDetail(token.value).execute().body()!!.byteStream().toJsonReader())
        }
    }
}
