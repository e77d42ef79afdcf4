/*
 * Checks the cumulative map screen under Robolectric after a full synchronisation with the local
 * server. In the first test, a load policy shows viewpoint places, and a tap on a marker's info
 * window opens that place's detail. The second test switches the place filter from viewpoints to
 * nature. The third opens the map from home, taps near a trip's trace, and picks the trip from the
 * list of trips shown there. Places and trips are read from the map view model's state, and taps
 * go through the map's projection as real touch events. Features opened outside the map are read
 * back through `opened()`.
 */
package pl.norririo.treespot.appGuide.map2.cumulative

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.CheckedTextView
import pl.norririo.treespot.appGuide.GuideTestSupport.findText
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import library.admistad.pl.map_library.ControlledMapView.ControlledMapView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pl.norririo.treespot.nadlesnictwogdansk.navigation.singleStack.intro.SingleStackIntroActivity
import org.robolectric.annotation.Config
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.appGuide.map2.cumulative.map.CumulativeMapViewModel
import pl.norririo.treespot.appGuide.map2.openMap
import pl.norririo.treespot.appGuide.map2.opened
import pl.norririo.treespot.appGuide.GuideTestSupport
import pl.norririo.treespot.appGuide.GuideTestSupport.waitUntil
import pl.norririo.treespot.guideCommon.category.Category
import pl.norririo.treespot.guideCommon.cumulativeMap.CumulativeMapAnimatePolicy
import pl.norririo.treespot.guideCommon.cumulativeMap.CumulativeMapLoadPolicy
import pl.norririo.treespot.guideCommon.cumulativeMap.CumulativeMapPolicy
import pl.norririo.treespot.guideCommon.modifier.ItemModifier

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class CumulativeMapTest {

    @Before
    fun setUp() = GuideTestSupport.synchronise()

    @Test
    fun theMapShowsThePolicysPlacesAndAPlacesInfoWindowOpensIt() {
        // A category filter holding only the viewpoints child category.
        val viewpoints = ItemModifier.Category(listOf(Category.Child(11, "Viewpoints", 1901)))
        val activity = openMap {
            // The policy animates the camera to the loaded places and loads only places matching
            // the filter.
            startWithPolicy(CumulativeMapPolicy(CumulativeMapAnimatePolicy.ToPlaces(100, 15.0, false), CumulativeMapLoadPolicy.Places(viewpoints)))
        }
        // Reads place names from the view model's current state, empty until the places have
        // loaded.
        val places = { activity.getViewModel<CumulativeMapViewModel>().viewStateData.value?.pois.orEmpty().map { it.item.name } }
        waitUntil { places().isNotEmpty() }
        assertEquals(setOf("Pachołek Hill viewpoint", "Łysa Góra viewpoint"), places().toSet())

        // The tap lands 5 px above the point, where the marker is drawn, so that it hits the
        // marker and opens its info window.
        tap(activity.findViewById(R.id.map_view), LatLng(54.4128, 18.5545), above = 5)
        val name = activity.findViewById<TextView>(R.id.item_name)
        assertEquals("Pachołek Hill viewpoint", name.text)
        (name.parent as View).performClick()
        assertEquals(R.id.feature_place_detail to 101, activity.opened())
    }

    @Test
    fun thePlaceFilterLeavesTheCheckedCategorysPlaces() {
        val viewpoints = ItemModifier.Category(listOf(Category.Child(11, "Viewpoints", 1901)))
        val activity = openMap { startWithPolicy(CumulativeMapPolicy(CumulativeMapAnimatePolicy.ToPlaces(100, 15.0, false), CumulativeMapLoadPolicy.Places(viewpoints))) }
        val places = { activity.getViewModel<CumulativeMapViewModel>().viewStateData.value?.pois.orEmpty().map { it.item.name }.toSet() }
        waitUntil { places().isNotEmpty() }

        activity.findViewById<View>(R.id.filter_poi_button).performClick()
        // Finds a category's checked row by its text in the filter panel; returns null while the
        // panel or the row is not shown.
        val categories = { name: String -> activity.findViewById<View?>(R.id.map_modifiers_categories_layout)?.findText(name) as CheckedTextView? }
        waitUntil { categories("Nature") != null }
        // The filter opens with the policy's viewpoints category already checked.
        assertTrue(categories("Viewpoints")!!.isChecked)
        // Unchecks viewpoints and checks nature, so after confirming only nature places remain.
        categories("Viewpoints")!!.performClick()
        categories("Nature")!!.performClick()
        activity.findViewById<View>(R.id.map_modifiers_confirm).performClick()
        // Waits for exactly the three nature places, since the list reloads asynchronously.
        waitUntil { places() == setOf("Forest pond in Oliwa", "Swelina stream spring", "Old beech by the Marszewo road") }
    }

    @Test
    fun aTapOnTheTripLinesListsTheTripsThereAndOpensTheOneChosen() {
        // The map that home opens after the first synchronisation.
        val home = Robolectric.buildActivity(SingleStackIntroActivity::class.java).setup().get()
        // The map button on home starts the map activity, whose intent is taken from the shadow
        // and used to build it.
        home.findViewById<View>(R.id.menu_map).performClick()
        val activity = Robolectric.buildActivity(CumulativeMapFeatureActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        // Once the trips are on the map and the camera has gone to them.
        waitUntil {
            // The trips' segments are drawn only once the router is running and the view model has
            // published them.
            TreespotApplication.controlledRouter.isAlive &&
                activity.getViewModel<CumulativeMapViewModel>().viewStateData.value?.segments.orEmpty().isNotEmpty()
        }
        // Close to the trace of the Oliwa hills loop, between two of its places.
        val map = activity.findViewById<ControlledMapView>(R.id.map_view)
        val point = LatLng(54.4090, 18.5335)
        // Moves the camera to the point at zoom 15 so that the screen point is close to the trace.
        map.runOnMap { it.moveCamera(CameraUpdateFactory.newLatLngZoom(point, 15f)) }
        tap(map, point)
        // The trips under the tap appear as a list in this container.
        val cloud = map.cloudContainer
        waitUntil { cloud.childCount > 0 }
        // The container's first child is a column with one `TextView` row per trip.
        val rows = (cloud.getChildAt(0) as ViewGroup).let { column -> List(column.childCount) { column.getChildAt(it) as TextView } }
        rows.first { it.text == "Oliwa hills loop" }.performClick()
        // Choosing the row opens the trip detail feature for trip 201.
        assertEquals(R.id.feature_trip_detail to 201, activity.opened())
    }

    /** A finger's tap on the map at the point, [above] pixels higher (a marker stands above its point). */
    private fun tap(map: ControlledMapView, point: LatLng, above: Int = 0) {
        // The projection needs a laid-out map, so the tap waits for a non-zero width.
        waitUntil { map.width > 0 }
        var x = 0f
        var y = 0f
        // The map's projection turns the point into screen pixels, and `above` moves the touch up.
        map.runOnMap { google -> google.projection.toScreenLocation(point).let { x = it.x.toFloat(); y = it.y.toFloat() - above } }
        val time = SystemClock.uptimeMillis()
        // A press followed by a release 50 ms later at the same pixel makes a tap; a movement in
        // between would count as a drag.
        map.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        map.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
        waitUntil { true }
    }
}
