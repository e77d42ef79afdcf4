/*
 * Drives a map screen's route recording: it starts a recording once a successful location fix
 * arrives, keeps a red polyline of the recorded points on the map, and switches the play/pause and
 * save buttons as the recording session changes state. startRecording gets or creates the active
 * route on an IO thread and starts the recording service if no session is current. It then
 * observes that route and redraws on the main thread whenever the point count changes.
 * watchSession follows the service's session subject and keeps currentState up to date, which
 * isRecording reads to block a second start. doOnDestroyView disposes both subscriptions.
 */
package pl.norririo.treespot.appGuide.recording

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions

import io.reactivex.BackpressureStrategy
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import library.admistad.pl.map_library.CameraUpdate.safeUpdate
import library.admistad.pl.map_library.ControlledMapView.ControlledMapView
import library.amistad.pl.recorder.point.RoutePoint
import library.amistad.pl.recorder.recording.RouteRecordingService
import library.amistad.pl.recorder.route.RecordedRoute
import library.amistad.pl.recorder.session.SessionHolder
import library.amistad.pl.recorder.session.SessionState
import library.amistad.pl.recorder.RouteRecorder

import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.framework.guide.extensions.startWithItemId
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.location_provider_library.location.LastLocation
import pl.norririo.library.location_provider_library.location.LocationState
import pl.norririo.library.units.distance.Distance
import pl.norririo.library.view_utils_library.fadeIn
import pl.norririo.library.view_utils_library.fadeOut
import pl.norririo.library.view_utils_library.loadColor
import pl.norririo.library.view_utils_library.showView
import pl.norririo.library.view_utils_library.toast
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.appGuide.recording.save.SaveRecordedTripActivity

/**
 * playPauseImageView and saveButton are always faded in or out together by
 * changeButtonsVisibility.
 */
class MapRouteRecorder(private val mapView: ControlledMapView,
                       private val userLocationStateEmitter: Observable<LocationState>,
                       private val playPauseImageView: ImageView,
                       private val saveButton: ImageView,
                       private val context: Context) {

    /**
     * Tags the camera-idle redraw action so resetRecorder can remove it again.
     */
    private val CAMERA_IDLE_REFRESH_POLYLINE_TAG = "CAMERA_IDLE_REFRESH_POLY"
    /**
     * Created lazily by createNew on the first draw and set back to null by resetRecorder, so the
     * next draw builds a fresh line.
     */
    private var polyline: Polyline? = null

    private var recordingDisposable: Disposable? = null
    private var sessionDisposable: Disposable? = null

    /**
     * Written only in watchSession's doOnNext; it starts as IDLE, so the first startRecording call
     * passes the isRecording guard.
     */
    private var currentState = SessionState.IDLE
    private var currentPoints = listOf<RoutePoint>()

    fun startRecording() {
        // Read once, before subscribing, so the later decision to start the service uses the
        // session state at call time.
        val activeSession = RouteRecordingService.sessionSubject.value

        // isRecording shows its own toast when it returns true.
        if (isRecording()) return

        // Disposes any earlier pipeline so repeated calls do not stack subscriptions.
        recordingDisposable?.dispose()
        recordingDisposable = userLocationStateEmitter
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { state ->
                    if (state !is LocationState.Success) {
                        // Runs on the main thread for each non-success state, while the filter
                        // below keeps waiting for a success.
                        toast(context, context.getString(R.string.check_your_location_state))
                    }
                }
                .observeOn(Schedulers.io())
                .filter { it is LocationState.Success }
                .take(1)
                .flatMapSingle {
                    // Because of take(1), only the first successful fix leads to getting or
                    // creating the route; later location updates are ignored.
                    RouteRecorder.repository.getActiveOrCreate()
                }
                .doOnNext { route ->
                    if (activeSession !is SessionHolder.Current) {
                        // When a session is already current, the service is not started again and
                        // the route is only observed.
                        RouteRecordingService.startWithRouteId(route.id, context)
                    }
                }
                .toFlowable(BackpressureStrategy.DROP)
                .flatMap {
                    // flatMap on a Flowable needs a Publisher here, so the single route is turned
                    // into a Flowable first.
                    RouteRecorder.repository.observeRoute(it.id)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { route -> onNewRoute(route) }
                .filter { it.points.isNotEmpty() }
                .distinctUntilChanged { t1, t2 -> t1.points.size == t2.points.size }
                .subscribe { route ->
                    onNewPoints(route.points)
                    currentPoints = route.points
                }

        watchSession()
    }

    /**
     * Shows the red record icon without animation and binds the click to startRecording, unless a
     * recording is running or paused.
     */
    fun showRecordingButton() {
        if (isRecording()) return

        setRecordingIcon(playPauseImageView, false)
        showView(playPauseImageView)
        playPauseImageView.setOnClickListener {
            startRecording()
        }
    }

    // Shows a toast when a recording is already running or paused.
    private fun isRecording(): Boolean {
        return if (currentState == SessionState.RECORDING || currentState == SessionState.PAUSED) {
            toast(context, TreespotApplication.getString(R.string.recording_in_progress))
            true
        } else {
            false
        }
    }

    fun watchSession() {
        sessionDisposable?.dispose()
        sessionDisposable =
                RouteRecordingService.sessionSubject
                        .flatMap { sessionHolder ->
                            if (sessionHolder is SessionHolder.Current) {
                                // Holders that are not Current emit nothing, so only an existing
                                // session's state stream is followed.
                                Observable.just(sessionHolder.session)
                            } else {
                                Observable.empty()
                            }
                        }
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMap { session -> session.stateEmitter }
                        .doOnNext { state ->
                            currentState = state
                        }.subscribe({ state ->
                            when (state) {
                                // Shows both buttons and centers the camera at zoom 17 on the last
                                // successful location, if one exists. It then binds the click to
                                // pause and animates the icon to the pause drawable in black_80.
                                SessionState.RECORDING -> {
                                    changeButtonsVisibility(true)
                                    LastLocation.lastSuccessLocation?.location?.let {
                                        LatLng(it.latitude, it.longitude)
                                    }?.let { lastLatLng ->
                                        val cameraUpdate = TreespotApplication.getCameraUpdateCreator().getCameraUpdate(17f, lastLatLng)
                                        mapView.runOnMap { map ->
                                            map.safeUpdate(cameraUpdate, true)
                                        }
                                    }
                                    val color = loadColor(context, R.color.black_80)
                                    playPauseImageView.setOnClickListener {
                                        RouteRecordingService.pause(context)
                                    }
                                    animateDrawableAndColorChange(playPauseImageView, R.drawable.button_pause, color)
                                }
                                // Binds the click to send a "RESUME" action to the service as a
                                // foreground service, and animates the icon back to red record.
                                SessionState.PAUSED -> {
                                    changeButtonsVisibility(true)
                                    playPauseImageView.setOnClickListener {
                                        val intent = Intent(context, RouteRecordingService::class.java)
                                        intent.action = "RESUME"
                                        ContextCompat.startForegroundService(context, intent)
                                    }
                                    setRecordingIcon(playPauseImageView, true)
                                }
                                SessionState.STOPPED -> {
                                    // Hides the buttons, removes the polyline and drops the idle
                                    // redraw action.
                                    resetRecorder()
                                }
                                SessionState.IDLE -> {
                                }
                                null -> {
                                }
                            }
                        }) { throw it }
    }


    fun setRecordingIcon(button: ImageView, withAnimation: Boolean) {
        // Both branches end with the record drawable tinted red; only the animated path rotates
        // and fades.
        val color = loadColor(context, R.color.red)
        if (withAnimation) {
            animateDrawableAndColorChange(button, R.drawable.drawer_record, color)
        } else {
            button.setImageResource(R.drawable.drawer_record)
            button.imageTintList = ColorStateList.valueOf(color)
        }
    }

    fun changeButtonsVisibility(visible: Boolean) {
        if (visible) {
            saveButton.fadeIn()
            playPauseImageView.fadeIn()
        } else {
            saveButton.fadeOut()
            playPauseImageView.fadeOut()
        }
    }

    companion object {
        const val RECORD_ROUTE = "RECORD_ROUTE"
    }

    private fun resetRecorder() {
        changeButtonsVisibility(false)
        polyline?.remove()
        polyline = null
        currentPoints = listOf()
        mapView.removeOnMapIdleAction(CAMERA_IDLE_REFRESH_POLYLINE_TAG)
    }

    private fun animateDrawableAndColorChange(imageView: ImageView, resourceId: Int, toColor: Int) {
        // Rotates to 180 degrees while fading out, swaps the image and tint in the end action
        // while the view is invisible, then rotates back to 0 and fades in.
        imageView.animate()
                .rotation(180f)
                .alpha(0f)
                .withEndAction {
                    imageView.setImageResource(resourceId)
                    imageView.imageTintList = ColorStateList.valueOf(toColor)
                    imageView.animate()
                            .rotation(0f)
                            .alpha(1f)
                            .start()
                }
                .start()
    }

    private fun onNewPoints(points: List<RoutePoint>) {
        // Registers a redraw of these points after each camera move, because the distance filter
        // depends on the visible region.
        mapView.addOnMapCameraIdleAction({
            drawOrCreatePolyline(points, it)
            false
        }, tag = CAMERA_IDLE_REFRESH_POLYLINE_TAG)
        // Also draws once right away, without waiting for the camera to go idle.
        mapView.runOnMap {
            drawOrCreatePolyline(points, it)
        }
    }

    private fun onNewRoute(route: RecordedRoute) {
        // Pauses the session before opening the save screen with the route id converted to Int.
        saveButton.setOnClickListener {
            RouteRecordingService.pause(context)
            context.startWithItemId(route.id.toInt(), SaveRecordedTripActivity::class.java)
        }
    }

    fun drawOrCreatePolyline(points: List<RoutePoint>, map: GoogleMap) {
        // Reuses the existing polyline if there is one, otherwise creates it and stores it in the
        // field.
        val drawablePolyline = polyline ?: createNew(map)
        println(drawablePolyline.points.size.toString() + " ")
        val visibleLatLngBounds = map.projection.visibleRegion.latLngBounds
        // Only points closer than three times the center-to-corner distance of the visible region are drawn.
        val bottomLineBound = LatLngAlt.calculateDistance(visibleLatLngBounds.center.latitude, visibleLatLngBounds.center.longitude, visibleLatLngBounds.northeast.latitude, visibleLatLngBounds.northeast.longitude) * 3
        val filteredPoints = points
                .map { it.latLng }
                .filter { checkDistance(bottomLineBound, visibleLatLngBounds.center, it) }
        // Replaces all points of the line instead of appending, so each call reflects the full
        // filtered list.
        drawablePolyline.points = filteredPoints
    }

    /**
     * Storing the new line in polyline lets later draws reuse it.
     */
    fun createNew(googleMap: GoogleMap): Polyline = googleMap.addPolyline(PolylineOptions()
            .color(Color.RED)
            .width(10f))
            .also { polyline = it }

    /**
     * Strict comparison, so a point exactly at the bound is dropped.
     */
    private fun checkDistance(bottomLineBound: Distance, center: LatLng, point: LatLng) = LatLngAlt.calculateDistance(center.latitude, center.longitude, point.latitude, point.longitude) < bottomLineBound

    fun doOnDestroyView() {
        // Only the subscriptions are disposed; the polyline and the idle action stay registered on
        // the map.
        recordingDisposable?.dispose()
        sessionDisposable?.dispose()
    }
}
