/*
 * Checks BaseRecyclerView's list updates and row clicks. Rows are matched by id through
 * equalsById, so a row with the same id and new text counts as changed, not removed and re-added.
 * After the first list, an observer on the adapter starts recording change callbacks. A second
 * list then changes row 1 and appends row 3. The test waits for the update to apply, lays the view
 * out and clicks the first row to see which row the listener receives.
 */
package pl.norririo.library.lists.recyclerView

import android.os.Looper
import android.view.View.MeasureSpec
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.norririo.library.baseEntity.IdentifiableEntity
import pl.norririo.library.lists.recyclerView.normal.BaseViewHolder
import pl.norririo.library.lists.recyclerView.normal.SimpleViewHolderManager

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BaseRecyclerViewTest {

    /**
     * equalsById compares only id, while data-class equality also compares text. That lets a row
     * keep its identity while its content counts as changed.
     */
    data class Row(val id: Int, val text: String) : IdentifiableEntity {
        /**
         * Anything that is not a Row never matches.
         */
        override fun equalsById(other: IdentifiableEntity) = (other as? Row)?.id == id
    }

    @Test
    fun rowsAreMatchedByIdAndAClickGivesTheRowShown() {
        val context = RuntimeEnvironment.getApplication()
        val list = BaseRecyclerView<Row>(context, null)
        list.initialize(SimpleViewHolderManager { parent ->
            object : BaseViewHolder<Row>(TextView(parent.context)) {
                override fun bind(position: Int, entity: Row) {
                    (itemView as TextView).text = entity.text
                }
            }
        }, LinearLayoutManager(context))
        val clicked = mutableListOf<Row>()
        list.onRowClickedListener { clicked += it }
        val changes = mutableListOf<String>()
        list.submitList(listOf(Row(1, "Oak"), Row(2, "Lake")))
        // Registered after the first submit, so only the second list's updates are recorded.
        list.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) { changes += "changed $positionStart" }
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { changes += "inserted $positionStart" }
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) { changes += "removed $positionStart" }
        })

        // Id 1 with new text should be a change at position 0. Id 2 is unchanged. New id 3 should
        // be an insert at position 2.
        list.submitList(listOf(Row(1, "Old oak"), Row(2, "Lake"), Row(3, "Tower")))
        // The diff runs in the background and is applied on the main thread.
        val deadline = System.currentTimeMillis() + 5000
        // Polls for up to 5 s, sleeping 10 ms and idling the main looper each time, until the
        // third row is present.
        while (list.adapter!!.itemCount < 3 && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Sorted so that the order of the callbacks does not matter.
        assertEquals(listOf("changed 0", "inserted 2"), changes.sorted())

        // Measure and layout create the view holders. Without them,
        // findViewHolderForAdapterPosition would find nothing to click.
        list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 800)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The listener gets the row now shown, with its new text.
        assertEquals(listOf(Row(1, "Old oak")), clicked)
    }
}
