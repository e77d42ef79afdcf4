/*
 * Checks AbstractPostFragment through a minimal subclass. Each argument in the fragment's Bundle
 * should reach its matching has-hook. Work posted to onViewCreatedTransmitter before the fragment
 * is added should run after those hooks. A second test expects coroutines launched through the
 * fragment to run after detach and attach have rebuilt its view. Screen records each call in
 * `received`, so the list order is the order of calls.
 */
package pl.norririo.framework.core_treespot_framework.baseFragment

import android.os.Bundle
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import kotlinx.coroutines.launch
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import pl.norririo.treespot.coretreespotbridge.category.CategoryType
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.item.putItemId

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ArgumentProcessorFragmentTest {

    /**
     * A platform layout is enough, since only the hook calls are checked.
     */
    class Screen : AbstractPostFragment() {
        override val layoutId = android.R.layout.simple_list_item_1
        val received = mutableListOf<Any>()
        /**
         * Item ids get an "item" prefix so they cannot be mistaken for entries of the id list.
         */
        override fun hasItemId(itemId: Int, savedInstanceState: Bundle?) { received += "item $itemId" }
        override fun hasCategoryType(type: CategoryType, savedInstanceState: Bundle?) { received += type }
        override fun hasIdList(listId: List<Int>, savedInstanceState: Bundle?) { received.add(listId) }
    }

    @Test
    fun eachArgumentReachesItsHookAndQueuedWorkRunsAtItsCallback() {
        val screen = Screen().apply {
            // putItemId returns the Bundle, which lets apply add the category type and id list
            // under the keys the fragment reads.
            arguments = Bundle().putItemId(ItemId(7)).apply {
                putSerializable("category_type", CategoryType.TRIP)
                putIntegerArrayList("id_list", arrayListOf(3, 4))
            }
            // Posted before the fragment has a view, so it is expected to wait until the view is
            // created.
            onViewCreatedTransmitter.post { received += "queued" }
        }
        // commitNow runs the transaction at once, so the view and every hook run before the
        // assertion.
        Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
            .supportFragmentManager.beginTransaction().add(android.R.id.content, screen).commitNow()

        // Expected order: item id, category type, id list, then the queued work.
        assertEquals(listOf("item 7", CategoryType.TRIP, listOf(3, 4), "queued"), screen.received)
    }

    @Test
    fun aViewMadeAgainStillRunsTheCoroutinesItLaunches() {
        val screen = Screen()
        val fragments = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get().supportFragmentManager
        fragments.beginTransaction().add(android.R.id.content, screen).commitNow()
        // Off screen and back, as a fragment under another on the back stack is.
        fragments.beginTransaction().detach(screen).commitNow()
        // Attaching again builds a new view after detach destroyed the old one.
        fragments.beginTransaction().attach(screen).commitNow()

        // launch is called on the fragment as a coroutine scope. The block runs only when the main
        // looper is idled below.
        screen.launch { screen.received += "launched" }
        // Runs the main-thread work that the launched coroutine waits on.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("launched"), screen.received)
    }
}
