/*
 * Drives the place list and place detail screens end to end under Robolectric. Each test starts
 * from GuideTestSupport.synchronise and launches a host activity for a feature layout with
 * GuideTestSupport.launch. It then polls with waitUntil until the lists, which load
 * asynchronously, show the expected place ids. The tests cover text search, the audio-guide tag,
 * sorting by the user's distance, and the audio player's choice between a local file and the
 * server stream. Assertions read view state, the host activity's opened list and intents captured
 * by Robolectric's shadows, so the expected ids depend on the synchronised data.
 */
package pl.norririo.treespot.appGuide.place

import android.Manifest
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomappbar.BottomAppBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.framework.core_treespot_framework.file.FileType
import pl.norririo.framework.guide.extensions.putSlug
import pl.norririo.treespot.appGuide.GuideHostActivity
import pl.norririo.treespot.appGuide.GuideTestSupport
import pl.norririo.treespot.appGuide.GuideTestSupport.click
import pl.norririo.treespot.appGuide.GuideTestSupport.clickRow
import pl.norririo.treespot.appGuide.GuideTestSupport.findText
import pl.norririo.treespot.appGuide.GuideTestSupport.items
import pl.norririo.treespot.appGuide.GuideTestSupport.waitUntil
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.appGuide.place.list.view.PlaceListFragment
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.item.putItemId
import pl.norririo.treespot.guideCommon.place.Place
import pl.norririo.treespot.guideCommon.trip.Trip

@RunWith(RobolectricTestRunner::class)
class PlacesTest {

    @Before
    fun setUp() = GuideTestSupport.synchronise()

    /**
     * Returns the raw ids of the places bound to the list, or null while the recycler view is not
     * yet in the layout; the null lets waitUntil keep polling instead of throwing during the
     * screen's first load.
     */
    private fun GuideHostActivity.places() = findViewById<RecyclerView?>(R.id.place_list_recycler_view)?.items<Place>()?.map { it.id.rawValue }

    @Test
    fun searchFindsAPlaceByPartOfItsNameWhoseDetailShowsItsDescriptionContactsAndTrips() {
        val activity = GuideTestSupport.launch(R.xml.feature_places)
        // All seven places, 101 to 107, must be listed before searching, so the search filters a
        // loaded list rather than racing the first load.
        waitUntil { activity.places() == (101..107).toList() }

        val search = activity.findViewById<BottomAppBar>(R.id.bottom_app_bar).menu.findItem(R.id.app_bar_search)
        // The query can only be set once the bottom bar's search item has expanded its SearchView;
        // passing false sets the text without submitting it.
        search.expandActionView()
        (search.actionView as SearchView).setQuery("joy", false)
        // The partial word narrows the list to place 102 alone, which shows that search matches
        // part of a name.
        waitUntil { activity.places() == listOf(102) }

        // Opening the only row loads its detail; the related trips are bound later than the
        // layout, hence the wait before the assertions.
        activity.findViewById<RecyclerView>(R.id.place_list_recycler_view).clickRow(0)
        waitUntil { activity.findViewById<RecyclerView?>(R.id.place_related_trips)?.items<Trip>()?.isNotEmpty() == true }
        assertEquals(listOf(201), activity.findViewById<RecyclerView>(R.id.place_related_trips).items<Trip>().map { it.id.rawValue })
        assertTrue(activity.findViewById<TextView>(R.id.place_description).text.startsWith("Boards about the beech forest"))
        val contacts = activity.findViewById<View>(R.id.place_info_pager)
        // The contact must be shown, not merely present in the hierarchy, so it has to sit on the
        // pager's visible page.
        assertTrue(contacts.findText("edukacja@forest-guide.example")!!.isShown)

        activity.findViewById<View>(R.id.report_bug_button).click()
        // The report button is observed only through the host activity's opened list, whose entry
        // names the call together with the place id 102.
        assertEquals(listOf("openReportDetail[102]"), activity.opened)
        activity.findViewById<View>(R.id.place_detail_share).click()
        // Sharing starts a chooser, so the shared text is read from the intent wrapped in
        // EXTRA_INTENT; its link must end in the district slug and the place id.
        val shared = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("/sample-district/102"))
    }

    @Test
    fun theAudioGuideTagListsOnlyTheAudioGuidesPlacesAndHidesTheFilter() {
        // The slug in the launch bundle makes the list fragment load only the audio guide's
        // places.
        val activity = GuideTestSupport.launch(R.xml.feature_places, Bundle().putSlug(PlaceListFragment.LOAD_AUDIO_GUIDE))
        waitUntil { activity.places() == listOf(101, 102, 106) }
        // With the list fixed by the tag, neither the filter view nor the bar's filter item is
        // offered.
        assertFalse(activity.findViewById<View>(R.id.filter_view).isShown)
        assertFalse(activity.findViewById<BottomAppBar>(R.id.bottom_app_bar).menu.findItem(R.id.app_bar_filter).isVisible)
    }

    @Test
    fun sortingByDistanceFromTheUserPutsTheNearestPlaceFirst() {
        val application = RuntimeEnvironment.getApplication()
        // The permission and a GPS fix are set up before the screen is launched, so distance
        // sorting has a user position to work with.
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locationManager = application.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 54.4930
            longitude = 18.4700
            time = System.currentTimeMillis()
        })
        val activity = GuideTestSupport.launch(R.xml.feature_places)
        // Only the count is waited for here; the order before sorting is not asserted.
        waitUntil { activity.places()?.size == 7 }

        activity.findViewById<View>(R.id.filter_open_button).click()
        val content = activity.findViewById<View>(android.R.id.content)
        // The sort option is found by its label once the filter sheet has inflated; the confirm
        // button then applies it.
        waitUntil { content.findText("Distance from you") != null }
        content.findText("Distance from you")!!.click()
        activity.findViewById<View>(R.id.place_modifiers_confirm).click()
        waitUntil { activity.places()?.first() == 107 }
        // With the simulated fix, place 107 must come first and 106 second.
        assertEquals(listOf(107, 106), activity.places()!!.take(2))
    }

    @Test
    fun aPlacesSoundPlaysFromItsFileOrElseFromTheServerAndStartsItselfForStartAudio() {
        // Every MediaPlayer created during the test is collected through the create listener, so
        // the last entry always belongs to the most recent screen.
        val players = mutableListOf<ShadowMediaPlayer>()
        ShadowMediaPlayer.setCreateListener { _, shadow -> players += shadow }
        val audio = TreespotApplication.fileSettings.getFileProvider(FileType.AUDIO).file("2001.mp3")
        val stream = "${TreespotApplication.baseUrl}/media/get/2001"
        // Both sources are registered with a 1000 ms duration and no preparation delay, so the
        // shadow player can prepare either the file or the stream.
        listOf(audio.path, stream).forEach { ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(it), ShadowMediaPlayer.MediaInfo(1000, 0)) }
        // START_AUDIO asks the detail of place 101 to start its sound on its own.
        val startAudio = Bundle().putItemId(ItemId(101)).putSlug("START_AUDIO")

        val activity = GuideTestSupport.launch(R.xml.feature_place_detail, startAudio)
        waitUntil { players.isNotEmpty() && players.last().state == ShadowMediaPlayer.State.STARTED }
        // While the file exists, the player's source is the local path, not the stream.
        assertEquals(DataSource.toDataSource(audio.path), players.last().dataSource)
        assertTrue(activity.findViewById<View>(R.id.audio_player).isShown)

        // Without the slug, the same detail shows the audio info text but keeps the player hidden.
        val quiet = GuideTestSupport.launch(R.xml.feature_place_detail, Bundle().putItemId(ItemId(101)))
        waitUntil { quiet.findViewById<View>(R.id.audio_info_text).isShown }
        assertFalse(quiet.findViewById<View>(R.id.audio_player).isShown)

        // Deleting the file makes the third launch fall back to the server stream for the same
        // sound id.
        audio.delete()
        GuideTestSupport.launch(R.xml.feature_place_detail, startAudio)
        waitUntil { players.last().state == ShadowMediaPlayer.State.STARTED && players.last().dataSource == DataSource.toDataSource(stream) }
    }
}
