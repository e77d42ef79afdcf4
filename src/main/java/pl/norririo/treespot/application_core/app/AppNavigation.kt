/*
 * Declares the screen-opening actions behind one interface, so callers such as the drawer request
 * destinations without knowing how they open; detail screens take an item id.
 */
package pl.norririo.treespot.application_core.app

import android.os.Bundle

interface AppNavigation {
    fun openReports()
    fun openReportDetail(itemId: Int)
    fun openHome()
    fun openSettings()
    fun openMap()
    fun openTrips()
    fun openTripDetail(itemId: Int)
    fun openPlaces(tag: String? = null)
    fun openPlaceDetail(itemId: Int, bundle: Bundle? = null)
    fun openEvents()
    fun openAudioGuide()
    fun openAccessibilityStatement()
    fun openPolicyPrivacy()
    fun openGeoCaching()
    fun openAboutApp()
    fun openRecordRoute()
}
