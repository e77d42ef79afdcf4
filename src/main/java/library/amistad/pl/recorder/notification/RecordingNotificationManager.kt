/*
 * Builds the notification lazily and redraws it from the state of the single session it observes;
 * observeSession first drops the previous session's subscription. Both the collapsed and the
 * expanded view come from the creator on each update, and each update is posted under the same id,
 * replacing the last.
 */
package library.amistad.pl.recorder.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import io.reactivex.disposables.Disposable
import library.amistad.pl.recorder.R
import library.amistad.pl.recorder.session.RecordingSession
import library.amistad.pl.recorder.session.SessionState

/**
 * The recording's foreground notification [id] on its own channel; it follows the state of the
 * session it observes.
 */
class RecordingNotificationManager(
    private val context: Context,
    private val id: Int = 1,
    channelId: String = "1001",
    channelName: String = "NAGRYWANIE",
    color: Int,
    private val creator: RecordingNotificationCreator
) {

    private var sessionDisposable: Disposable? = null

    /**
     * First use creates the low-importance channel on Android 8 and up, before the builder refers
     * to it, and starts the views in the recording state.
     */
    val builder: NotificationCompat.Builder by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(
                NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW)
            )
        }
        NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.drawable.drawer_record)
            .setColor(color)
            .setOngoing(true)
            .setStyle(NotificationCompat.DecoratedCustomViewStyle())
            .also { setViews(it, SessionState.RECORDING) }
    }

    fun observeSession(session: RecordingSession) {
        sessionDisposable?.dispose()
        // The session replays its current state at once. IDLE and STOPPED are dropped, so after a
        // stop the notification keeps its last look.
        sessionDisposable = session.stateEmitter
            .filter { it == SessionState.RECORDING || it == SessionState.PAUSED }
            .subscribe { state ->
                setViews(builder, state)
                NotificationManagerCompat.from(context).notify(id, builder.build())
            }
    }

    private fun setViews(builder: NotificationCompat.Builder, state: SessionState) {
        builder.setCustomContentView(creator.createNormal(state))
            .setCustomBigContentView(creator.createExpanded(state))
    }
}
