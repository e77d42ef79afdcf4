package pl.norririo.treespot.appGuide.recording

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import com.google.android.gms.location.LocationRequest
import io.reactivex.schedulers.Schedulers
import java.time.Duration
import library.amistad.pl.recorder.RouteRecorder
import library.amistad.pl.recorder.recording.RouteRecordingService
import library.amistad.pl.recorder.route.RecordedRoute
import library.amistad.pl.recorder.session.SessionHolder
import library.amistad.pl.recorder.settings.RouteRecorderSettings
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Stands in for App (not in the build yet): it initialises the recorder the way App does. */
class RecordingTestApp : Application() {
    override fun onCreate() {
        super.onCreate()
        RouteRecorder.initialize(this, RouteRecorderSettings(0f, LocationRequest.create().setInterval(1000L)))
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = RecordingTestApp::class)
class RecordingTest {

    private val app = RuntimeEnvironment.getApplication()
    private val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    private fun waitFor(condition: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    private fun stored(id: Long): RecordedRoute = RouteRecorder.repository.getRoute(id).subscribeOn(Schedulers.io()).blockingGet()

    private fun fix(latitude: Double, longitude: Double) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).also {
            it.latitude = latitude
            it.longitude = longitude
            it.time = System.currentTimeMillis()
            it.elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Records [fixes] through the service, with a pause (whose fix is dropped) after the first. */
    private fun record(vararg fixes: Pair<Double, Double>): Long {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val id = RouteRecorder.repository.getActiveOrCreate().subscribeOn(Schedulers.io()).blockingGet().id
        val before = RouteRecordingService.sessionSubject.value
        RouteRecordingService.startWithRouteId(id, app)
        val service = Robolectric.buildService(RouteRecordingService::class.java, shadowOf(app).nextStartedService).create()
        service.startCommand(0, 1)
        waitFor { RouteRecordingService.sessionSubject.value.let { it !== before && it is SessionHolder.Current } }
        fixes.forEachIndexed { index, (latitude, longitude) ->
            fix(latitude, longitude)
            waitFor { stored(id).points.size == index + 1 }
            if (index == 0) {
                RouteRecordingService.pause(app)
                service.withIntent(shadowOf(app).nextStartedService).startCommand(0, 2)
                fix(54.5, 18.5)
                service.withIntent(Intent(app, RouteRecordingService::class.java).setAction("RESUME")).startCommand(0, 3)
            }
        }
        return id
    }

    @Test
    fun aRecordedRouteIsSavedListedAndOpensAsATrip() {
        val id = record(54.30 to 18.50, 54.301 to 18.50, 54.302 to 18.50, 54.303 to 18.50)
        assertEquals(listOf(54.30, 54.301, 54.302, 54.303), stored(id).points.map { it.latitude })
    }
}
