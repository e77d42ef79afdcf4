package pl.norririo.treespot.appGuide.map2

import android.app.Activity
import java.io.File
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import pl.norririo.framework.core.destination.getNavigationDestination
import pl.norririo.framework.core_treespot_framework.backgroundTask.createServiceTask
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.framework.core_treespot_framework.tasks.TreespotTaskConstants
import pl.norririo.treespot.appGuide.map2.cumulative.CumulativeMapEntryPoint
import pl.norririo.treespot.appGuide.map2.cumulative.CumulativeMapFeatureActivity
import pl.norririo.treespot.guideCommon.item.itemId
import pl.norririo.treespot.server.createServer

/** Starts the server's stand-in on the guide data and synchronises the guide with it. */
fun synchroniseGuide() = createServer(File("../stubs/server/data")).start().also { server ->
    System.setProperty(TreespotApplication.SERVER_URL_PROPERTY, server.url)
    listOf(TreespotTaskConstants.LOAD_GPX_FILES, TreespotTaskConstants.DOWNLOAD_GPX_TASK, TreespotTaskConstants.UPDATE_DATABASE_TASK)
        .forEach { createServiceTask(it)!!.execute() }
}

/** The cumulative map that an entry point, called from another screen, starts. */
fun openMap(start: CumulativeMapEntryPoint.() -> Unit): CumulativeMapFeatureActivity {
    val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
    CumulativeMapEntryPoint(caller).start()
    return Robolectric.buildActivity(CumulativeMapFeatureActivity::class.java, shadowOf(caller).nextStartedActivity)
        .setup().get()
}

/** Runs the main looper until the condition holds, while background work goes on. */
fun waitFor(condition: () -> Boolean) {
    repeat(200) {
        ShadowLooper.idleMainLooper()
        if (condition()) return
        Thread.sleep(50)
    }
    throw AssertionError("timed out")
}

/** The feature destination and the item that the activity asked the app to open. */
fun Activity.opened(): Pair<Int, Int?> =
    shadowOf(this).nextStartedActivity.extras!!.let { it.getNavigationDestination() to it.itemId?.rawValue }
