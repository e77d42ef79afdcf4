/*
 * Runs route recording as a foreground service that is driven by intent actions. The companion
 * helpers send START with a route id, PAUSE or STOP. On START, onStartCommand loads the route from
 * RouteRecorder.repository on an io thread and starts the recorder. It then publishes the session
 * through sessionSubject and hands it to the notification manager. STOP and task removal both stop
 * the recorder, publish SessionHolder.None, drop pending subscriptions and end the service.
 */
package library.amistad.pl.recorder.recording

import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.IBinder
import androidx.core.content.ContextCompat
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import library.amistad.pl.recorder.R
import library.amistad.pl.recorder.RouteRecorder
import library.amistad.pl.recorder.extension.getRouteId
import library.amistad.pl.recorder.extension.putRouteId
import library.amistad.pl.recorder.notification.RecordingNotificationManager
import library.amistad.pl.recorder.notification.RecordingNotificationCreator
import library.amistad.pl.recorder.session.SessionHolder

class RouteRecordingService : Service() {

    private val recorder by lazy { RouteRecorder(this) }
    private val creator by lazy {
        RecordingNotificationCreator(
            R.layout.normal_notification_layout,
            R.layout.expanded_notification_layout,
            this
        )
    }
    private val compositeDisposable = CompositeDisposable()

    private val notificationManager by lazy {
        RecordingNotificationManager(
            this,
            1,
            "1001",
            "NAGRYWANIE",
            Color.BLACK,
            creator
        )
    }


    companion object {
        private const val START = "START"
        private const val STOP = "STOP"
        private const val PAUSE = "PAUSE"
        private const val RESUME = "RESUME"
        /**
         * This lives in the companion, so it outlives any one service instance, and as a
         * BehaviorSubject it gives a late subscriber the latest session or None.
         */
        val sessionSubject = BehaviorSubject.create<SessionHolder>()

        fun startWithRouteId(id: Long, context: Context) {
            val startIntent = Intent(context, RouteRecordingService::class.java)
            startIntent.action = START
            startIntent.putExtras(Bundle().putRouteId(id))
            // Every helper uses startForegroundService, so each command obliges the service to
            // call startForeground.
            ContextCompat.startForegroundService(context, startIntent)
        }

        fun pause(context: Context) {
            val pauseIntent = Intent(context, RouteRecordingService::class.java)
            pauseIntent.action = PAUSE
            ContextCompat.startForegroundService(context, pauseIntent)
        }

        fun stop(context: Context) {
            val stopIntent = Intent(context, RouteRecordingService::class.java)
            stopIntent.action = STOP
            ContextCompat.startForegroundService(context, stopIntent)
        }
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // This runs before the action switch, so every command, STOP included, first puts the
        // service in the foreground with the current notification.
        startForeground(1, notificationManager.builder.build())

        when (intent?.action) {
            START -> {
                // Keeping this subscription in compositeDisposable lets stopAndClearService cancel
                // a route load that is still in flight.
                compositeDisposable.add(RouteRecorder.repository.getRoute(intent.extras.getRouteId())
                    .subscribeOn(Schedulers.io())
                    .subscribe { route ->
                        recorder.start(route).also { session ->
                            sessionSubject.onNext(SessionHolder.Current(session))
                            notificationManager.observeSession(session)
                        }
                    })
            }
            PAUSE -> {
                recorder.pause()
            }
            RESUME -> {
                recorder.resume()
            }
            STOP -> {
                recorder.stop()
                stopAndClearService()
                stopForeground(true)
                stopSelf()
            }
        }
        // START_STICKY lets the system recreate the service after it is killed, and such a restart
        // can bring a null intent, which matches no branch.
        return START_STICKY
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        recorder.stop()
        stopAndClearService()
        stopForeground(true)
        stopSelf()
    }

    /**
     * Calling clear rather than dispose keeps the same CompositeDisposable usable for later START
     * commands.
     */
    fun stopAndClearService() {
        sessionSubject.onNext(SessionHolder.None)
        compositeDisposable.clear()
    }

}
