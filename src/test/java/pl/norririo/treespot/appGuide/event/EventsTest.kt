/*
 * Launches the events feature graph in the test host after a full synchronisation with the local
 * server. It then checks the list's date order, narrows the list with a category filter, and opens
 * an event whose detail screen lists its related places. Every step waits with `waitUntil`,
 * because lists fill in asynchronously from the repositories.
 */
package pl.norririo.treespot.appGuide.event

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomappbar.BottomAppBar
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.norririo.treespot.appGuide.GuideHostActivity
import pl.norririo.treespot.appGuide.GuideTestSupport
import pl.norririo.treespot.appGuide.GuideTestSupport.click
import pl.norririo.treespot.appGuide.GuideTestSupport.clickRow
import pl.norririo.treespot.appGuide.GuideTestSupport.findText
import pl.norririo.treespot.appGuide.GuideTestSupport.items
import pl.norririo.treespot.appGuide.GuideTestSupport.waitUntil
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.guideCommon.event.Event
import pl.norririo.treespot.guideCommon.place.Place

@RunWith(RobolectricTestRunner::class)
class EventsTest {

    @Before
    fun setUp() = GuideTestSupport.synchronise()

    /**
     * Returns the event ids the list shows, or null while the list is not yet on screen.
     */
    private fun GuideHostActivity.events() = findViewById<RecyclerView?>(R.id.event_list)?.items<Event>()?.map { it.id.rawValue }

    @Test
    fun eventsComeByDateTheFilterLeavesOneCategoryAndATapOpensTheEventWithItsPlaces() {
        val activity = GuideTestSupport.launch(R.xml.feature_events)
        // The synchronised events are expected in date order.
        waitUntil { activity.events() == listOf(301, 302, 303) }

        // Opens the filter through the bottom bar's menu action, the same path as tapping its
        // icon.
        activity.findViewById<BottomAppBar>(R.id.item_list_bar).menu.performIdentifierAction(R.id.app_bar_filter, 0)
        val content = activity.findViewById<View>(android.R.id.content)
        // The filter's categories appear only after it has loaded, so this waits before tapping.
        waitUntil { content.findText("Guided walks") != null }
        content.findText("Guided walks")!!.click()
        activity.findViewById<View>(R.id.event_modifiers_confirm).click()
        // Event 302 is outside the chosen category and is removed from the list.
        waitUntil { activity.events() == listOf(301, 303) }

        // After filtering, row 1 holds event 303.
        activity.findViewById<RecyclerView>(R.id.event_list).clickRow(1)
        // Related places load after the detail screen opens, so the assertions wait for that list
        // to fill.
        waitUntil { activity.findViewById<RecyclerView?>(R.id.event_related_places)?.items<Place>()?.isNotEmpty() == true }
        assertEquals("Night walk with a forester", activity.findViewById<TextView>(R.id.item_detail_name).text)
        assertEquals("14 Aug 2026 - 14 Aug 2026", activity.findViewById<TextView>(R.id.event_date).text)
        assertEquals(listOf(104), activity.findViewById<RecyclerView>(R.id.event_related_places).items<Place>().map { it.id.rawValue })
    }
}
