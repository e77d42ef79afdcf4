/*
 * Walks the app's screens from the launcher intent onward. Each started activity is built through
 * its full lifecycle, idled and recorded. waitForNext then runs the main looper and any started
 * services until the next activity intent appears or the app goes quiet. write() gathers the shown
 * texts of the activity window and its dialog windows, and draws them into a PNG. The server and
 * its URL properties are set up once for the class, before any activity is built.
 */
package pl.norririo.treespot.nadlesnictwogdansk

import android.app.Activity
import android.app.Application
import android.app.Service
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.WindowManagerGlobal
import android.webkit.WebView
import android.widget.TextView
import androidx.core.text.HtmlCompat
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import pl.norririo.treespot.server.ReplacementServer
import pl.norririo.treespot.server.createServer
import java.io.File

/**
 * The start, played as the host would: with the replacement server running, launches the app's
 * launcher activity, starts each service and follows each activity the app starts, and writes what
 * every screen shows (its texts, and a PNG) under target/start. Run it with
 * `mvn -B -o package -Dtest=StartRun -Dsurefire.failIfNoSpecifiedTests=false` (not part of the tests).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h731dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartRun {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * The output directory is emptied and recreated when the test instance is created, so each run
     * leaves only its own screens.
     */
    private val out = File("target/start").apply { deleteRecursively(); mkdirs() }
    /**
     * Every service built in waitForNext, in start order; its size gives the next startId, and its
     * end state goes to services.txt.
     */
    private val services = mutableListOf<ServiceController<out Service>>()

    @Test
    fun start() {
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var screen = 0
        var previous: Activity? = null
        // At most ten screens are followed, so a cycle of activities still ends.
        while (intent != null && screen < 10) {
            // The previous activity is finished when it finished itself, or when the new intent
            // clears the task.
            if (previous != null && (previous.isFinishing || intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)) {
                previous.finish()
            }
            // The intent must name a component; that class is loaded and built through its full
            // lifecycle.
            val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent)
                .setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            // screen is incremented first, so files are numbered from 01.
            write(++screen, activity)
            intent = waitForNext()
            previous = activity
        }
        File(out, "services.txt").writeText(services.joinToString("\n") {
            "${it.get().javaClass.name}: " + if (shadowOf(it.get()).isStoppedBySelf) "finished" else "running"
        })
    }

    /** Runs the main thread and the started services until the app starts an activity or goes quiet. */
    private fun waitForNext(): Intent? {
        // Two limits apply: after 10 s the wait may end once no service is running, and after 90 s
        // it ends regardless.
        val quiet = System.currentTimeMillis() + 10_000
        val deadline = System.currentTimeMillis() + 90_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(app).nextStartedService?.let { started ->
                val service = Class.forName(started.component!!.className).asSubclass(Service::class.java)
                // Each started service is built and given its intent, with startIds 1, 2, 3 in the
                // order the services are found.
                services += Robolectric.buildService(service, started).create().startCommand(0, services.size + 1)
            }
            // An activity intent ends the wait at once.
            shadowOf(app).nextStartedActivity?.let { return it }
            val busy = services.any { !shadowOf(it.get()).isStoppedBySelf }
            // Returning null ends the walk in start().
            if (!busy && System.currentTimeMillis() >= quiet) return null
            Thread.sleep(100)
        }
        return null
    }

    /** The screen as the phone would show it: the activity's window, with its dialogs on top. */
    private fun write(screen: Int, activity: Activity) {
        // For example, screen 3 showing an activity class named MainActivity gives files named
        // 03-MainActivity.
        val name = "%02d-%s".format(screen, activity.javaClass.simpleName)
        val decor = activity.window.decorView
        val global = WindowManagerGlobal.getInstance()
        // Dialog windows are the window roots other than this decor that are shown and have the
        // TYPE_APPLICATION type.
        val dialogs = global.viewRootNames.mapNotNull { global.getRootView(it) }.filter {
            it !== decor && it.isShown && (it.layoutParams as? WindowManager.LayoutParams)?.type == WindowManager.LayoutParams.TYPE_APPLICATION
        }
        val texts = (listOf(decor) + dialogs).flatMap { texts(it) }
        File(out, "$name.txt").writeText(activity.javaClass.name + "\n" + texts.joinToString("\n") + "\n")

        // Each size is raised to at least 1 pixel because createBitmap rejects zero dimensions.
        val bitmap = Bitmap.createBitmap(decor.width.coerceAtLeast(1), decor.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        decor.draw(canvas)
        dialogs.forEach {
            // Each dialog gets a translucent black dim first and is then drawn centred on the
            // bitmap.
            canvas.drawColor(Color.argb(120, 0, 0, 0))
            canvas.save()
            canvas.translate((bitmap.width - it.width) / 2f, (bitmap.height - it.height) / 2f)
            it.draw(canvas)
            canvas.restore()
        }
        File(out, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        // A WebView's text is the HTML last loaded with loadDataWithBaseURL, turned into plain
        // text; without such data its URL is used, and a null URL gives nothing.
        view is WebView -> listOfNotNull(shadowOf(view).lastLoadDataWithBaseURL?.data?.let {
            HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_COMPACT).toString().trim()
        } ?: view.url)
        // Blank texts are dropped.
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        // Hidden subtrees are already cut by the first branch, so the recursion visits only shown
        // views.
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    companion object {
        private lateinit var server: ReplacementServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = createServer(File("../stubs/server/data")).start()
            // Set before any activity is built, so the app reads the server's address from these
            // properties.
            System.setProperty("treespot.server.url", server.url + "/")
            System.setProperty("treespot.review.url", server.url + "/review/")
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }
}
