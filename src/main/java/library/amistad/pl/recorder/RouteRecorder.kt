/*
 * Records one route at a time. start ends any previous session, then opens a new one and requests
 * GPS updates; pause and resume stop and restart them, and stop ends the session. Each fix appends
 * a point and saves a copy of the route through the repository. Recording time is counted in
 * elapsed-realtime milliseconds between a resume and the next fix or pause. initialize must run
 * first, since settings and repository are set late.
 */
package library.amistad.pl.recorder

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import androidx.room.Room
import library.amistad.pl.recorder.point.RoutePoint
import library.amistad.pl.recorder.route.RecordedRoute
import library.amistad.pl.recorder.route.RouteRepository
import library.amistad.pl.recorder.session.RecordingSession
import library.amistad.pl.recorder.session.SessionState
import library.amistad.pl.recorder.settings.RouteRecorderSettings

/**
 * Adds a point to the route for every GPS fix while its session is recording, and stores the
 * route with the time spent recording.
 */
class RouteRecorder(context: Context) : LocationListener {

    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private var route: RecordedRoute? = null
    private var session: RecordingSession? = null
    private var recordingSince = 0L

    fun start(route: RecordedRoute): RecordingSession {
        stop()
        this.route = route
        return RecordingSession().also {
            session = it
            resume()
        }
    }

    @SuppressLint("MissingPermission")
    fun resume() {
        // Does nothing without a session or while already recording, so updates are never
        // requested twice.
        val session = session?.takeIf { it.stateSubject.value != SessionState.RECORDING } ?: return
        recordingSince = SystemClock.elapsedRealtime()
        val request = settings.locationRequest
        // Fixes arrive on the main thread, with the request's interval as the minimum time and
        // minDistance metres as the minimum move.
        locationManager.requestLocationUpdates(
            LocationManager.GPS_PROVIDER, request.interval, settings.minDistance, this, Looper.getMainLooper()
        )
        session.stateSubject.onNext(SessionState.RECORDING)
    }

    fun pause() {
        // Only a recording session can pause; the time since the last fix or resume is added
        // before the state changes.
        if (session?.stateSubject?.value != SessionState.RECORDING) return
        locationManager.removeUpdates(this)
        addRecordingTime()
        session?.stateSubject?.onNext(SessionState.PAUSED)
    }

    /** Leaves the stored route as it is: the save screen may have written it since the last fix. */
    fun stop() {
        locationManager.removeUpdates(this)
        session?.stateSubject?.onNext(SessionState.STOPPED)
        session = null
        route = null
    }

    override fun onLocationChanged(location: Location) {
        val route = route ?: return
        route.points.add(RoutePoint(location.latitude, location.longitude, location.altitude))
        addRecordingTime()
        // A copy of the points, so that the next fix doesn't change the list while it is stored.
        repository.updateRoute(
            RecordedRoute(route.id, route.points.toMutableList(), route.startTime, route.endTime,
                route.recordingSessionTime, route.name, route.description)
        ).subscribe({}, {})
    }

    /**
     * Example: a resume at 10 000 ms and a fix at 15 000 add 5 000; a pause at 18 000 adds 3 000,
     * for 8 000 in all.
     */
    private fun addRecordingTime() {
        val now = SystemClock.elapsedRealtime()
        route?.let { it.recordingSessionTime += now - recordingSince }
        recordingSince = now
    }

    companion object {
        lateinit var repository: RouteRepository
        private lateinit var settings: RouteRecorderSettings

        fun initialize(context: Context, settings: RouteRecorderSettings) {
            val database = Room.databaseBuilder(context, RecorderDatabase::class.java, "route_recorder").build()
            repository = RouteRepository(database.getRouteDao())
            this.settings = settings
        }
    }
}
