package pl.norririo.treespot.appGuide.map2

import android.app.Activity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import pl.norririo.framework.core.destination.getNavigationDestination
import pl.norririo.treespot.appGuide.map2.cumulative.CumulativeMapEntryPoint
import pl.norririo.treespot.appGuide.map2.cumulative.CumulativeMapFeatureActivity
import pl.norririo.treespot.guideCommon.item.itemId

/** The cumulative map that an entry point, called from another screen, starts. */
fun openMap(start: CumulativeMapEntryPoint.() -> Unit): CumulativeMapFeatureActivity {
    val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
    CumulativeMapEntryPoint(caller).start()
    return Robolectric.buildActivity(CumulativeMapFeatureActivity::class.java, shadowOf(caller).nextStartedActivity)
        .setup().get()
}

/** The feature destination and the item that the activity asked the app to open. */
fun Activity.opened(): Pair<Int, Int?> =
    shadowOf(this).nextStartedActivity.extras!!.let { it.getNavigationDestination() to it.itemId?.rawValue }
