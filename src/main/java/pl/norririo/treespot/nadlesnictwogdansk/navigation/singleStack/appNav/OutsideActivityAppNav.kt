/*
 * Opens each app destination in a new AppActivity instead of navigating inside the current one.
 * Most methods pass a destination id and an optional Bundle-filling lambda to
 * startWithDestination, which builds the extras and starts the activity with the default
 * animation. openMap is different: it skips AppActivity and starts the cumulative map entry point
 * directly. openHome throws, because in a single stack the home screen is reached by going back.
 */
package pl.norririo.treespot.nadlesnictwogdansk.navigation.singleStack.appNav

import android.content.Context
import android.content.Intent
import android.os.Bundle

import pl.norririo.framework.core.extensions.startWithDefaultAnimation
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.framework.guide.extensions.putSlug
import pl.norririo.library.bug_reporting_library.initialization.BugReportingBundleAssembler
import pl.norririo.library.view_utils_library.dip
import pl.norririo.treespot.appGuide.map2.cumulative.CumulativeMapEntryPoint
import pl.norririo.treespot.application_core.app.AppConstants
import pl.norririo.treespot.application_core.app.AppNavigation
import pl.norririo.treespot.guideCommon.cumulativeMap.CumulativeMapPolicy
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.item.putItemId
import pl.norririo.treespot.nadlesnictwogdansk.R
import pl.norririo.treespot.nadlesnictwogdansk.navigation.singleStack.AppActivity
import pl.norririo.treespot.nadlesnictwogdansk.navigation.singleStack.putNavigationDestination

class OutsideActivityAppNav(
    private val context: Context
) : AppNavigation {

    /**
     * In single stack you should open destination in outside activity
     */

    private fun startWithDestination(dest: Int, modifyBundle: Bundle.() -> Unit = {}) {
        // The Bundle is filled first and then copied into an explicit Intent for AppActivity, so
        // every destination reaches the same activity and differs only in its extras.
        context.startWithDefaultAnimation(
            Bundle().apply {
                modifyBundle()
                // The destination is written after the lambda runs, so a caller's bundle cannot
                // replace it even if it holds the same key.
                putNavigationDestination(dest)
            }.run {
                Intent(context, AppActivity::class.java)
                    .apply {
                        // `this@run` is the Bundle. Inside `apply`, `this` is the Intent.
                        putExtras(this@run)
                    }
            }
        )
    }

    override fun openAboutApp() {
        startWithDestination(R.id.aboutAppFragment) {
            // The slug tells the about-app screen which content to load.
            putSlug("app-info")
        }
    }

    override fun openPolicyPrivacy() {
        startWithDestination(R.id.policyPrivacyFragment)
    }

    override fun openPlaces(tag: String?) {
        startWithDestination(
            R.id.feature_places
        ) {
            // A null tag writes no slug, so the places screen opens without one.
            tag?.let { putSlug(it) }
        }
    }

    override fun openPlaceDetail(itemId: Int, bundle: Bundle?) {
        startWithDestination(R.id.feature_place_detail) {
            // The caller's bundle is copied in before the item id, so putItemId overwrites any
            // item id the bundle already carries.
            bundle?.let { putAll(it) }
            putItemId(ItemId(itemId))
        }
    }

    override fun openMap() {
        // The map gets its bottom-sheet padding from context.dip(20) and is started through its
        // own entry point, not through startWithDestination.
        val bottomSheetPadding = context.dip(20)
        CumulativeMapEntryPoint(context).startWithPolicy(
            CumulativeMapPolicy.createDefault(bottomSheetPadding)
        )
    }

    override fun openEvents() {
        startWithDestination(R.id.feature_events)
    }

    override fun openReports() {
        startWithDestination(R.id.feature_report)
    }

    override fun openReportDetail(itemId: Int) {
        // The same form as inside the app's activity: the item and the library's parameters.
        startWithDestination(R.id.feature_report_detail) {
            // The library's parameters are added before the item id, so the item id wins if the
            // assembled bundle uses the same key.
            putAll(
                BugReportingBundleAssembler(TreespotApplication.baseUrl)
                    .withoutRules()
                    .withEmail(true)
                    .withLocation()
                    .withPhoto(true)
                    .withBugName(true)
                    .withBugDescription(true)
                    .withSendingEmail()
                    .build()
            )
            putItemId(ItemId(itemId))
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

    override fun openTrips() {
        startWithDestination(R.id.feature_trips)
    }

    override fun openTripDetail(itemId: Int) {
        startWithDestination(R.id.feature_trip_detail) {
            putItemId(ItemId(itemId))
        }
    }

    override fun openHome() {
        // Any call crashes with IllegalStateException. Callers in this stack must pop the back
        // stack instead.
        throw IllegalStateException("In single stack you should never open home screen. Maybe you are looking for popBackStack")
    }

    override fun openSettings() {
        startWithDestination(R.id.feature_settings)
    }

    override fun openAccessibilityStatement() {
        startWithDestination(R.id.accessibilityStatementFragment) {
            // The accessibility screen is chosen by the slug from AppConstants, in the same way as
            // the about-app screen.
            putSlug(AppConstants.APP_ACCESSIBILITY)
        }
    }
}
