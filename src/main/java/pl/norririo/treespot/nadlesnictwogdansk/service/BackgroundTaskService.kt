/*
 * Hands the extras of each start command to the injected BackgroundTaskExecutor and stops itself
 * for that start id once the executor calls back. The start method in the companion object is the
 * way in.
 */
package pl.norririo.treespot.nadlesnictwogdansk.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import org.koin.android.ext.android.inject
import pl.norririo.framework.core_treespot_framework.backgroundTask.BackgroundTaskExecutor

/** Keeps the app running while the task executor does a request: a synchronisation by default. */
class BackgroundTaskService : Service() {

    private val executor by inject<BackgroundTaskExecutor>()

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A missing intent or missing extras become an empty Bundle. stopSelf(startId) stops the
        // service only if no later start has arrived.
        executor.execute(intent?.extras ?: Bundle()) { stopSelf(startId) }
        // The system does not restart the service if it is killed in the middle of a task.
        return START_NOT_STICKY
    }

    companion object {
        fun start(context: Context, extras: Bundle?) {
            context.startService(Intent(context, BackgroundTaskService::class.java).apply {
                extras?.let { putExtras(it) }
            })
        }
    }
}
