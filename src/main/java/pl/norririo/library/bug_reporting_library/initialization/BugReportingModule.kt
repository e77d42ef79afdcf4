/*
 * Builds a Koin module that wires the bug-reporting stack. A Retrofit ReportBugApi is built from
 * the "url" Koin property, and that API feeds both BugApiNetwork, which ReportBugViewModel uses,
 * and NetworkReportBugRepository, which is exposed as ReportBugRepository. The API, network and
 * repository are singletons; the view model comes from Koin's viewModel factory.
 */
package pl.norririo.library.bug_reporting_library.initialization

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.bind
import org.koin.dsl.module

import pl.norririo.library.bug_reporting_library.bug_reporting.ReportBugViewModel
import pl.norririo.library.bug_reporting_library.configuration.BugReportingConfiguration
import pl.norririo.library.bug_reporting_library.network.BugApiNetwork
import pl.norririo.library.bug_reporting_library.network.ReportBugApi
import pl.norririo.library.bug_reporting_library.repository.NetworkReportBugRepository
import pl.norririo.library.bug_reporting_library.repository.ReportBugRepository

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object BugReportingModule {

    /**
     * The invoke operator lets callers write BugReportingModule(), and each call builds a fresh
     * module definition.
     */
    operator fun invoke() = module {
        // The "url" property is read only when the singleton is first resolved, so it must be set
        // by then; Retrofit rejects a base URL whose path lacks a trailing slash.
        single<ReportBugApi> { createApi(getProperty("url")) }

        single {
            BugApiNetwork(get<ReportBugApi>())
        }

        viewModel {
            ReportBugViewModel(get<BugApiNetwork>())
        }

        // The bind clause makes get<ReportBugRepository>() return this same instance.
        single {
            NetworkReportBugRepository(get<ReportBugApi>())
        } bind ReportBugRepository::class

    }

    /**
     * The logging level is read once, when the singleton API is built, so changing enableLogging
     * afterwards has no effect on it.
     */
    private fun createApi(baseUrl: String): ReportBugApi =
        Retrofit
            .Builder()
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(baseUrl)
            .client(getOkHttpClient().addInterceptor(
                HttpLoggingInterceptor().apply {
                    // Bodies carry the reporter's e-mail, phone and name: logged only when the
                    // library's logging is on.
                    level = if (BugReportingConfiguration.enableLogging) HttpLoggingInterceptor.Level.BODY
                    else HttpLoggingInterceptor.Level.NONE
                }
            ).build())
            .build().create(ReportBugApi::class.java)

    // Uses the platform's default certificate and hostname verification
    private fun getOkHttpClient(): OkHttpClient.Builder = OkHttpClient.Builder()

}
