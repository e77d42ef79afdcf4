package pl.norririo.treespot.appGuide

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.koin.java.KoinJavaComponent
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core_treespot_framework.backgroundTask.BackgroundTaskExecutor
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.treespot.application_core.app.AppNavigation
import pl.norririo.treespot.application_core.app.AppNavigationProvider
import pl.norririo.treespot.server.createServer
import java.io.File
import java.lang.reflect.Proxy
import java.time.Duration

/** The guide's data synchronised from the server's replacement, and its screens in a host. */
object GuideTestSupport {
    private val server by lazy { createServer(File("../stubs/server/data")).start() }

    /** The synchronisation that the splash's service asks for: every task of the app, in its order. */
    fun synchronise() {
        System.setProperty(TreespotApplication.SERVER_URL_PROPERTY, server.url)
        val states = KoinJavaComponent.get(BackgroundTaskExecutor::class.java).run(Bundle())
        check(states.all { it == TaskServiceState.FINISHED }) { states }
    }

    /** Runs the main thread until [condition] holds, while the repositories work on theirs. */
    fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "Timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        }
    }

    fun launch(graph: Int, arguments: Bundle = Bundle()): GuideHostActivity = Robolectric.buildActivity(
        GuideHostActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), GuideHostActivity::class.java).putExtra(GuideHostActivity.GRAPH, graph).putExtras(arguments)
    ).setup().get()

    /** The items a list shows. */
    fun <T> RecyclerView.items(): List<T> = @Suppress("UNCHECKED_CAST") (adapter as ListAdapter<T, *>).currentList

    /** Taps the row at [position], once it is laid out. */
    fun RecyclerView.clickRow(position: Int) {
        waitUntil { findViewHolderForAdapterPosition(position) != null }
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /** The view under this one that shows [text]. */
    fun View.findText(text: String): TextView? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).asSequence().mapNotNull { getChildAt(it).findText(text) }.firstOrNull()
        else -> null
    }

    fun View.click() {
        performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
}

/** Hosts a feature's graph as the app's activity does; records the screens it opens outside it. */
class GuideHostActivity : AppCompatActivity(), AppNavigationProvider {
    val opened = mutableListOf<String>()

    override val appNavigation = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AppNavigation::class.java)) { _, method, args ->
        opened += "${method.name}${args.orEmpty().toList()}"
        null
    } as AppNavigation

    val navController get() = (supportFragmentManager.primaryNavigationFragment as NavHostFragment).navController

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
        val host = NavHostFragment.create(intent.getIntExtra(GRAPH, 0), intent.extras)
        supportFragmentManager.beginTransaction().replace(android.R.id.content, host).setPrimaryNavigationFragment(host).commitNow()
    }

    companion object {
        const val GRAPH = "graph"
    }
}
