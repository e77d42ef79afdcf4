package pl.norririo.framework.core_treespot_framework.splash

import android.os.Bundle
import android.os.SystemClock
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.time.Duration

/**
 * Shows [layoutId] while [initStartTasks] runs off the main thread, then calls [onFinished] on the
 * main thread. Both get the extras the activity was started with.
 */
abstract class AbstractSplashActivity : AppCompatActivity() {

    abstract val layoutId: Int

    private val createdAt = SystemClock.elapsedRealtime()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId)
        val extras = intent.extras
        lifecycleScope.launch {
            withContext(Dispatchers.IO) { initStartTasks(extras) }
            onFinished(extras)
        }
    }

    open suspend fun initStartTasks(extras: Bundle?) {}

    open fun onFinished(extras: Bundle?) {}

    /** Keeps the splash shown until [duration] has passed since it was created. */
    fun delayFor(duration: Duration) {
        val left = duration.inWholeMilliseconds - (SystemClock.elapsedRealtime() - createdAt)
        if (left > 0) Thread.sleep(left)
    }
}
