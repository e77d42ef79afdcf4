/*
 * Stand-in for the Google Maps SDK's MapView (a renderer, not rebuilt here). It hands its one
 * GoogleMap to getMapAsync callbacks from the main looper and draws what the map keeps: a plain
 * ground, the tile overlays, polygons and lines, then the markers and the shown info window. A drag
 * moves the camera; a tap calls the marker or map click listener.
 */
package com.google.android.gms.maps

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.RectF
import android.os.Bundle
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.TileOverlay
import kotlin.math.floor
import kotlin.math.hypot
import kotlin.math.roundToInt

class MapView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val map = GoogleMap(this)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val pinSize = 24 * resources.displayMetrics.density
    private var infoWindow: View? = null
    internal var infoMarker: Marker? = null
        private set
    private var lastX = 0f
    private var lastY = 0f
    private var dragging = false
    private var ready = false

    init {
        setWillNotDraw(false)
    }

    fun getMapAsync(callback: OnMapReadyCallback) {
        map.post {
            callback.onMapReady(map)
            if (!ready) map.postIdle()
            ready = true
        }
    }

    /**
     * These lifecycle calls do nothing here, and getMapAsync works without them, whereas the Maps
     * SDK's MapView needs each lifecycle event forwarded to show and run the map.
     */
    fun onCreate(savedInstanceState: Bundle?) = Unit
    fun onStart() = Unit
    fun onResume() = Unit
    fun onPause() = Unit
    fun onStop() = Unit
    fun onDestroy() = Unit
    fun onLowMemory() = Unit
    fun onSaveInstanceState(outState: Bundle) = Unit

    override fun onDraw(canvas: Canvas) {
        // Every map type but NONE gets the same plain ground, with none of the roads, labels or
        // imagery the Maps SDK draws.
        if (map.mapType != GoogleMap.MAP_TYPE_NONE) canvas.drawColor(GROUND)
        val shapes = map.shapes.sortedBy { zIndex(it) }
        canvas.save()
        canvas.rotate(-map.cameraPosition.bearing, map.centerX, map.centerY)
        for (shape in shapes) when (shape) {
            is TileOverlay -> if (shape.isVisible) drawTiles(canvas, shape)
            is Polygon -> if (shape.isVisible) {
                paint.style = Paint.Style.FILL
                paint.color = shape.fillColor
                canvas.drawPath(path(shape.points, true), paint)
                stroke(canvas, path(shape.points, true), shape.strokeColor, shape.strokeWidth)
            }
            is Polyline -> if (shape.isVisible) stroke(canvas, path(shape.points, false), shape.color, shape.width)
        }
        canvas.restore()
        for (marker in shapes.filterIsInstance<Marker>().filter { it.isVisible }) {
            val bitmap = marker.icon?.bitmap(context)
            val rect = markerRect(marker)
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, null, rect, null)
            } else {
                paint.style = Paint.Style.FILL
                paint.color = Color.RED
                // A plain red circle centred on the anchored box takes the place of the Maps SDK's
                // default pin.
                canvas.drawCircle(rect.centerX(), rect.centerY(), pinSize / 2, paint)
            }
        }
    }

    private fun zIndex(shape: Any) = when (shape) {
        is Marker -> shape.zIndex
        is Polyline -> shape.zIndex
        is Polygon -> shape.zIndex
        is TileOverlay -> shape.zIndex
        else -> 0f
    }

    private fun path(points: List<LatLng>, closed: Boolean) = Path().apply {
        points.forEachIndexed { index, point ->
            val screen = map.northUp(point)
            if (index == 0) moveTo(screen.x, screen.y) else lineTo(screen.x, screen.y)
        }
        if (closed) close()
    }

    private fun stroke(canvas: Canvas, path: Path, color: Int, width: Float) {
        paint.style = Paint.Style.STROKE
        paint.strokeCap = Paint.Cap.ROUND
        paint.strokeJoin = Paint.Join.ROUND
        paint.color = color
        paint.strokeWidth = width
        canvas.drawPath(path, paint)
    }

    /** Tiles of the nearest whole zoom, over a circle that covers the view at any bearing. */
    private fun drawTiles(canvas: Canvas, overlay: TileOverlay) {
        val zoom = map.cameraPosition.zoom.roundToInt().coerceIn(0, 22)
        val count = 1 shl zoom
        val tileSize = map.worldSize() / count
        val (centerX, centerY) = map.targetInWorld()
        val radius = hypot(width.toDouble(), height.toDouble()) / 2
        val rows = floor((centerY - radius) / tileSize).toInt().coerceAtLeast(0)..
                floor((centerY + radius) / tileSize).toInt().coerceAtMost(count - 1)
        val columns = floor((centerX - radius) / tileSize).toInt()..floor((centerX + radius) / tileSize).toInt()
        for (y in rows) for (x in columns) {
            val bitmap = overlay.bitmap(Math.floorMod(x, count), y, zoom) ?: continue
            val left = (map.centerX - centerX + x * tileSize).toFloat()
            val top = (map.centerY - centerY + y * tileSize).toFloat()
            canvas.drawBitmap(bitmap, null, RectF(left, top, left + tileSize.toFloat(), top + tileSize.toFloat()), null)
        }
    }

    private fun markerRect(marker: Marker): RectF {
        val point = map.projection.toScreenLocation(marker.position)
        val bitmap = marker.icon?.bitmap(context)
        val width = bitmap?.width?.toFloat() ?: pinSize
        val height = bitmap?.height?.toFloat() ?: pinSize
        val left = point.x - marker.anchorU * width
        val top = point.y - marker.anchorV * height
        return RectF(left, top, left + width, top + height)
    }

    internal fun defaultInfoWindow(marker: Marker): View? = marker.title?.let { title ->
        TextView(context).apply {
            text = listOfNotNull(title, marker.snippet).joinToString("\n")
            setTextColor(Color.BLACK)
            setBackgroundColor(Color.WHITE)
            setPadding(16, 16, 16, 16)
        }
    }

    internal fun showInfoWindow(window: View?, marker: Marker?) {
        infoWindow?.let(::removeView)
        (window?.parent as? ViewGroup)?.removeView(window)
        infoWindow = window
        infoMarker = marker.takeIf { window != null }
        if (window == null || marker == null) return
        window.setOnClickListener { map.clickInfoWindow(marker) }
        addView(window, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    /** Keeps the info window just above its marker. */
    internal fun placeInfoWindow() {
        val window = infoWindow ?: return
        val rect = markerRect(infoMarker ?: return)
        window.x = rect.centerX() - window.width / 2f
        window.y = rect.top - window.height
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        placeInfoWindow()
    }

    /**
     * Only a one-finger drag and a tap are handled; the Maps SDK's pinch zoom, double-tap zoom,
     * rotation and tilt gestures do nothing here.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.x
                lastY = event.y
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                val slop = ViewConfiguration.get(context).scaledTouchSlop
                if (map.uiSettings.isScrollGesturesEnabled && (dragging || hypot(event.x - lastX, event.y - lastY) > slop)) {
                    val target = map.projection.fromScreenLocation(
                        Point((map.centerX - event.x + lastX).roundToInt(), (map.centerY - event.y + lastY).roundToInt())
                    )
                    map.setCamera(
                        map.cameraPosition.copy(target = target),
                        GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE.takeIf { !dragging }
                    )
                    dragging = true
                    lastX = event.x
                    lastY = event.y
                }
            }
            MotionEvent.ACTION_UP -> if (dragging) map.postIdle() else tap(event.x, event.y)
        }
        return true
    }

    private fun tap(x: Float, y: Float) {
        val marker = map.shapes.filterIsInstance<Marker>()
            .filter { it.isVisible && markerRect(it).contains(x, y) }
            .maxByOrNull { it.zIndex }
        if (marker != null) map.clickMarker(marker)
        else map.clickMap(map.projection.fromScreenLocation(Point(x.roundToInt(), y.roundToInt())))
    }

    private companion object {
        val GROUND = Color.rgb(0xE8, 0xEC, 0xD8)
    }
}
