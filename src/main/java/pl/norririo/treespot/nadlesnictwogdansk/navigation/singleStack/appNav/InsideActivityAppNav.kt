/*
 * Implements AppNavigation by navigating a single NavController inside the current activity
 * instead of starting new activities. Each open method picks a destination id and fills a fresh
 * Bundle through the private startWithDestination helper, which passes that bundle as the
 * destination's arguments to navigate. Detail screens receive an ItemId and content pages receive
 * a slug. openHome pops the back stack instead of navigating forward.
 */
package pl.norririo.treespot.nadlesnictwogdansk.navigation.singleStack.appNav

import android.os.Bundle

import androidx.navigation.NavController

import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.framework.guide.extensions.putSlug
import pl.norririo.library.bug_reporting_library.initialization.BugReportingBundleAssembler
import pl.norririo.treespot.application_core.app.AppConstants
import pl.norririo.treespot.application_core.app.AppNavigation
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.item.putItemId
import pl.norririo.treespot.nadlesnictwogdansk.R

internal class InsideActivityAppNav(
    private val navController: NavController
) : AppNavigation {
    /**
     * Unlike Context.startWithDestination, this adds no destination key to the bundle, because the
     * destination id goes straight to navigate.
     */
    private fun startWithDestination(
        dest: Int,
        modifyBundle: (Bundle) -> Unit = {}
    ) {
        val bundle = Bundle().also { modifyBundle.invoke(it) }
        navController.navigate(dest, bundle)
    }

    override fun openHome() {
        // Pops everything down to and including emptyAppFragment, since inclusive is true. If that
        // id is not on the back stack, popBackStack returns false and nothing changes.
        navController.popBackStack(R.id.emptyAppFragment, true)
    }

    override fun openTrips() {
        startWithDestination(R.id.feature_trips)
    }

    override fun openTripDetail(itemId: Int) {
        startWithDestination(R.id.feature_trip_detail) {
            it.putItemId(ItemId(itemId))
        }
    }

    override fun openPlaces(tag: String?) {
        startWithDestination(R.id.feature_places) {
            // A null tag leaves the bundle empty rather than storing a slug.
            tag?.let { tag ->
                it.putSlug(tag)
            }
        }
    }

    override fun openPlaceDetail(itemId: Int, bundle: Bundle?) {
        startWithDestination(R.id.feature_place_detail) {
            // The caller's extras are copied first, so the item id written after them wins over
            // any matching key.
            bundle?.let { newBundle ->
                it.putAll(newBundle)
            }
            it.putItemId(ItemId(itemId))
        }
    }

    override fun openMap() {
        TODO("not implemented")
    }

    override fun openEvents() {
        startWithDestination(R.id.feature_events)
    }

    override fun openReports() {
        startWithDestination(R.id.feature_report)
    }

    override fun openReportDetail(itemId: Int) {
        startWithDestination(R.id.feature_report_detail) {
            // Builds the report parameters from TreespotApplication.baseUrl with the chained
            // options, and they are copied into the arguments below.
            val parameters = BugReportingBundleAssembler(TreespotApplication.baseUrl)
                .withoutRules()
                .withEmail(true)
                .withLocation()
                .withPhoto(true)
                .withBugName(true)
                .withBugDescription(true)
                .withSendingEmail()
                .build()
            it.putAll(parameters)
            // This is written after the report parameters, so the item id overrides any same-named
            // key they contain.
            it.putItemId(ItemId(itemId))
        }
    }

    override fun openGeoCaching() {
        startWithDestination(R.id.feature_geo_caching)
    }

    override fun openAudioGuide() {
        startWithDestination(R.id.feature_audio_guide)
    }

    override fun openRecordRoute() {
        startWithDestination(R.id.feature_recording)
    }

    override fun openAboutApp() {
        startWithDestination(R.id.aboutAppFragment) {
            it.putSlug("app-info")
        }
    }

    override fun openSettings() {
        startWithDestination(R.id.feature_settings)
    }

    override fun openAccessibilityStatement() {
        startWithDestination(R.id.accessibilityStatementFragment) {
            it.putSlug(AppConstants.APP_ACCESSIBILITY)
        }
    }

    override fun openPolicyPrivacy() {
        startWithDestination(R.id.policyPrivacyFragment)
    }
}
