/*
 * Fills a RemoteViews layout for a session state, the same way for the collapsed and the expanded
 * layout, so both need the three ids used here.
 */
package library.amistad.pl.recorder.notification

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import library.amistad.pl.recorder.R
import library.amistad.pl.recorder.recording.RouteRecordingService
import library.amistad.pl.recorder.session.SessionState

/**
 * Builds the notification's views for a state: its text, pause or resume, and stop, each button
 * sending its action to [RouteRecordingService].
 */
class RecordingNotificationCreator(
    private val normalLayout: Int,
    private val expandedLayout: Int,
    private val context: Context
) {

    fun createNormal(state: SessionState) = create(normalLayout, state)

    fun createExpanded(state: SessionState) = create(expandedLayout, state)

    private fun create(layout: Int, state: SessionState) = RemoteViews(context.packageName, layout).apply {
        // Only PAUSED shows the paused text and a resume button; every other state shows the
        // recording text and pause.
        val paused = state == SessionState.PAUSED
        setTextViewText(R.id.notification_state, context.getString(
            if (paused) R.string.recording_notification_paused else R.string.recording_notification_recording))
        setTextViewText(R.id.notification_pause_resume, context.getString(
            if (paused) R.string.recording_resume else R.string.recording_pause))
        setOnClickPendingIntent(R.id.notification_pause_resume, actionIntent(if (paused) "RESUME" else "PAUSE"))
        setOnClickPendingIntent(R.id.notification_stop, actionIntent("STOP"))
    }

    /**
     * The service is started with the action as the intent's action. Distinct actions keep the
     * PendingIntents apart, and FLAG_UPDATE_CURRENT reuses and refreshes an existing one when the
     * views are rebuilt.
     */
    private fun actionIntent(action: String): PendingIntent = PendingIntent.getService(
        context, action.hashCode(), Intent(context, RouteRecordingService::class.java).setAction(action),
        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
    )
}
