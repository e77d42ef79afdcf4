/*
 * Stand-in for the Google Maps SDK's GoogleMap (a renderer, not rebuilt here). It keeps the markers,
 * lines, polygons, tile overlays, info-window adapter, listeners and camera that the code gives it;
 * its MapView draws them on a Web Mercator plane. Every camera change calls the move-started and
 * move listeners at once and the idle listener from the main looper.
 */
package com.google.android.gms.maps

import android.graphics.PointF
import android.os.Handler
import android.os.Looper
import android.view.View
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.gms.maps.model.TileOverlay
import com.google.android.gms.maps.model.TileOverlayOptions
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.cos
import kotlin.math.ln
import kotlin.math.log2
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sinh
import kotlin.properties.Delegates

class GoogleMap internal constructor(private val view: MapView) {
    internal val shapes = mutableListOf<Any>()
    private var ids = 0
    private var camera = CameraPosition(LatLng(0.0, 0.0), 2f, 0f, 0f)
    private var padding = intArrayOf(0, 0, 0, 0)
    private val mainHandler = Handler(Looper.getMainLooper())
    private var idlePending = false

    private var adapter: InfoWindowAdapter? = null
    private var onMapClick: OnMapClickListener? = null
    private var onMarkerClick: OnMarkerClickListener? = null
    private var onInfoWindowClick: OnInfoWindowClickListener? = null
    private var onCameraMoveStarted: OnCameraMoveStartedListener? = null
    private var onCameraMove: OnCameraMoveListener? = null
    private var onCameraIdle: OnCameraIdleListener? = null

    var mapType by redrawing(MAP_TYPE_NORMAL)
    /**
     * Only a stored flag in this stub: no location dot or button appears and no permission is
     * checked, whereas the Maps SDK throws a SecurityException when location permission is
     * missing.
     */
    var isMyLocationEnabled = false
    val uiSettings = UiSettings()
    val cameraPosition get() = camera
    val projection get() = Projection(this)
    var minZoomLevel = 2f
        private set
    var maxZoomLevel = 21f
        private set

    fun addMarker(options: MarkerOptions) = add(Marker(this, options))
    fun addPolyline(options: PolylineOptions) = add(Polyline(this, options))
    fun addPolygon(options: PolygonOptions) = add(Polygon(this, options))
    fun addTileOverlay(options: TileOverlayOptions) = add(TileOverlay(this, options))

    fun clear() {
        hideInfoWindow()
        shapes.clear()
        changed()
    }

    fun setInfoWindowAdapter(adapter: InfoWindowAdapter?) {
        this.adapter = adapter
    }

    fun setOnMapClickListener(listener: OnMapClickListener?) {
        onMapClick = listener
    }

    fun setOnMarkerClickListener(listener: OnMarkerClickListener?) {
        onMarkerClick = listener
    }

    fun setOnInfoWindowClickListener(listener: OnInfoWindowClickListener?) {
        onInfoWindowClick = listener
    }

    fun setOnCameraMoveStartedListener(listener: OnCameraMoveStartedListener?) {
        onCameraMoveStarted = listener
    }

    fun setOnCameraMoveListener(listener: OnCameraMoveListener?) {
        onCameraMove = listener
    }

    fun setOnCameraIdleListener(listener: OnCameraIdleListener?) {
        onCameraIdle = listener
    }

    fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        padding = intArrayOf(left, top, right, bottom)
        changed()
    }

    fun setMinZoomPreference(zoom: Float) {
        minZoomLevel = zoom
    }

    fun setMaxZoomPreference(zoom: Float) {
        maxZoomLevel = zoom
    }

    fun moveCamera(update: CameraUpdate) =
        setCamera(update.position(this), OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION)

    /** Moves at once: the stand-in does not animate. */
    @JvmOverloads
    fun animateCamera(update: CameraUpdate, callback: CancelableCallback? = null) {
        moveCamera(update)
        callback?.onFinish()
    }

    /**
     * The duration is dropped here, while the Maps SDK animates over that many milliseconds.
     */
    fun animateCamera(update: CameraUpdate, durationMs: Int, callback: CancelableCallback?) =
        animateCamera(update, callback)

    fun stopAnimation() = Unit

    /** A null [reason] goes on with a move already started (a drag); only API moves end in idle. */
    internal fun setCamera(position: CameraPosition, reason: Int?) {
        // Tilt passes through unchecked and is never drawn, unlike the Maps SDK, which tilts the
        // view and limits tilt by zoom.
        camera = position.copy(
            zoom = position.zoom.coerceIn(minZoomLevel, maxZoomLevel),
            bearing = (position.bearing % 360 + 360) % 360
        )
        reason?.let { onCameraMoveStarted?.onCameraMoveStarted(it) }
        onCameraMove?.onCameraMove()
        changed()
        if (reason == OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION) postIdle()
    }

    internal fun postIdle() {
        if (idlePending) return
        idlePending = true
        mainHandler.post {
            idlePending = false
            onCameraIdle?.onCameraIdle()
        }
    }

    internal fun post(action: () -> Unit) = mainHandler.post(action)

    internal fun nextId(prefix: String) = prefix + ids++

    private fun <T : Any> add(shape: T): T {
        shapes.add(shape)
        changed()
        return shape
    }

    internal fun remove(shape: Any) {
        if (shape === infoMarker) hideInfoWindow()
        shapes.remove(shape)
        changed()
    }

    internal fun changed() {
        view.invalidate()
        view.placeInfoWindow()
    }

    internal val infoMarker get() = view.infoMarker

    internal fun showInfoWindow(marker: Marker) {
        // Contents from getInfoContents are shown bare here, while the Maps SDK puts them inside
        // its default window frame.
        val window = adapter?.run { getInfoWindow(marker) ?: getInfoContents(marker) }
        view.showInfoWindow(window ?: view.defaultInfoWindow(marker), marker)
    }

    internal fun hideInfoWindow() = view.showInfoWindow(null, null)

    internal fun clickMarker(marker: Marker) {
        if (onMarkerClick?.onMarkerClick(marker) == true) return
        showInfoWindow(marker)
        animateCamera(CameraUpdateFactory.newLatLng(marker.position))
    }

    internal fun clickInfoWindow(marker: Marker) {
        onInfoWindowClick?.onInfoWindowClick(marker)
    }

    internal fun clickMap(point: LatLng) {
        hideInfoWindow()
        onMapClick?.onMapClick(point)
    }

    // The plane: Web Mercator, 256 dp a tile, north up before the bearing turns it.

    internal fun worldSize() = 256.0 * view.resources.displayMetrics.density * 2.0.pow(camera.zoom.toDouble())
    internal val viewWidth get() = view.width
    internal val viewHeight get() = view.height
    internal val centerX get() = (padding[0] + view.width - padding[2]) / 2f
    internal val centerY get() = (padding[1] + view.height - padding[3]) / 2f

    /** The camera's target in pixels from the world's top left corner. */
    internal fun targetInWorld() =
        mercatorX(camera.target.longitude) * worldSize() to mercatorY(camera.target.latitude) * worldSize()

    /** Screen position of [point] before the bearing turns the map. */
    internal fun northUp(point: LatLng): PointF {
        var dx = mercatorX(point.longitude) - mercatorX(camera.target.longitude)
        if (dx > 0.5) dx -= 1 else if (dx < -0.5) dx += 1
        val dy = mercatorY(point.latitude) - mercatorY(camera.target.latitude)
        return PointF((centerX + dx * worldSize()).toFloat(), (centerY + dy * worldSize()).toFloat())
    }

    internal fun fromNorthUp(x: Float, y: Float): LatLng {
        val longitude = (mercatorX(camera.target.longitude) + (x - centerX) / worldSize()) * 360 - 180
        val latitude = latitude(mercatorY(camera.target.latitude) + (y - centerY) / worldSize())
        return LatLng(latitude, ((longitude + 180) % 360 + 360) % 360 - 180)
    }

    /** Turns [point] about the centre by [degrees] clockwise. */
    internal fun turn(point: PointF, degrees: Float): PointF {
        val angle = Math.toRadians(degrees.toDouble())
        val x = point.x - centerX
        val y = point.y - centerY
        return PointF(
            (centerX + x * cos(angle) - y * sin(angle)).toFloat(),
            (centerY + x * sin(angle) + y * cos(angle)).toFloat()
        )
    }

    /** The camera that shows [bounds] whole inside the view less [padding] pixels on each side. */
    internal fun fit(bounds: LatLngBounds, padding: Int): CameraPosition {
        val west = mercatorX(bounds.southwest.longitude)
        var east = mercatorX(bounds.northeast.longitude)
        if (east < west) east += 1
        val north = mercatorY(bounds.northeast.latitude)
        val south = mercatorY(bounds.southwest.latitude)
        val tile = 256.0 * view.resources.displayMetrics.density
        // A view not yet laid out still yields a camera here, from a size of at least 1 pixel,
        // whereas the Maps SDK throws for a zero-size map in this newLatLngBounds overload.
        val width = (view.width - this.padding[0] - this.padding[2] - 2 * padding).coerceAtLeast(1)
        val height = (view.height - this.padding[1] - this.padding[3] - 2 * padding).coerceAtLeast(1)
        val zoom = min(log2(width / ((east - west) * tile)), log2(height / ((south - north) * tile)))
        val longitude = ((west + east) / 2 % 1) * 360 - 180
        return CameraPosition(LatLng(latitude((north + south) / 2), longitude), zoom.toFloat(), 0f, 0f)
    }

    fun interface OnMapClickListener {
        fun onMapClick(point: LatLng)
    }

    fun interface OnMarkerClickListener {
        /** True when handled; else the map shows the marker's info window and centres on it. */
        fun onMarkerClick(marker: Marker): Boolean
    }

    fun interface OnInfoWindowClickListener {
        fun onInfoWindowClick(marker: Marker)
    }

    fun interface OnCameraMoveStartedListener {
        fun onCameraMoveStarted(reason: Int)

        companion object {
            const val REASON_GESTURE = 1
            const val REASON_API_ANIMATION = 2
            const val REASON_DEVELOPER_ANIMATION = 3
        }
    }

    fun interface OnCameraMoveListener {
        fun onCameraMove()
    }

    fun interface OnCameraIdleListener {
        fun onCameraIdle()
    }

    /** The window comes from getInfoWindow, else getInfoContents, else the marker's title. */
    interface InfoWindowAdapter {
        fun getInfoWindow(marker: Marker): View?
        fun getInfoContents(marker: Marker): View?
    }

    interface CancelableCallback {
        fun onFinish()
        fun onCancel()
    }

    companion object {
        const val MAP_TYPE_NONE = 0
        const val MAP_TYPE_NORMAL = 1
        const val MAP_TYPE_SATELLITE = 2
        const val MAP_TYPE_TERRAIN = 3
        const val MAP_TYPE_HYBRID = 4

        private fun mercatorX(longitude: Double) = (longitude + 180) / 360

        private fun mercatorY(latitude: Double): Double {
            val sine = sin(Math.toRadians(latitude.coerceIn(-85.05113, 85.05113)))
            return 0.5 - ln((1 + sine) / (1 - sine)) / (4 * PI)
        }

        private fun latitude(mercatorY: Double) =
            Math.toDegrees(atan(sinh(PI * (1 - 2 * mercatorY.coerceIn(0.0, 1.0)))))
    }
}

/** A property of a map object whose change redraws the map. */
internal fun <T> GoogleMap.redrawing(initial: T) = Delegates.observable(initial) { _, _, _ -> changed() }
