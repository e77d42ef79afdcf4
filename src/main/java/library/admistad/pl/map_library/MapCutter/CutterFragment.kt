/*
 * Shows a map with a frame image centred over it, sized to three quarters of the smaller edge, and
 * reports the map coordinates under the frame's corners. The Builder puts the start point, zoom,
 * frame drawable and tint into the arguments, and onCreateView reads them back, so the fragment
 * needs those arguments. Each time the camera settles, a host activity that implements CallBack
 * gets the four corners, then the zoom.
 */
package library.admistad.pl.map_library.MapCutter

import android.content.res.ColorStateList
import android.graphics.Point
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng

/**
 * A map under a fixed square frame: the area inside the frame is the one cut out. After each camera
 * move the host activity ([CallBack]) gets the frame's corners and the zoom.
 */
class CutterFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = requireArguments()
        val root = FrameLayout(inflater.context)
        val mapView = MapView(inflater.context)
        val frame = ImageView(inflater.context).apply {
            setImageResource(args.getInt(DRAWABLE))
            // A tint of 0 means none; any other value is read as a colour resource.
            if (args.getInt(TINT) != 0) imageTintList = ColorStateList.valueOf(ContextCompat.getColor(context, args.getInt(TINT)))
        }
        root.addView(mapView)
        // The frame starts at 0×0; the layout listener below gives it its size.
        root.addView(frame, FrameLayout.LayoutParams(0, 0, Gravity.CENTER))
        root.addOnLayoutChangeListener { _, _, _, right, bottom, _, _, _, _ ->
            val side = minOf(right, bottom) * 3 / 4
            // Example: right 1080 and bottom 1920 give a side of 810. The resize is posted because
            // it requests a layout while one is running, and the width check stops the next pass
            // from posting again.
            if (frame.layoutParams.width != side) frame.post { frame.layoutParams = FrameLayout.LayoutParams(side, side, Gravity.CENTER) }
        }
        // The first camera position comes from the arguments, with the zoom stored as an integer.
        mapView.getMapAsync { map ->
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(args.getDouble(LAT), args.getDouble(LNG)), args.getInt(ZOOM).toFloat()))
            map.setOnCameraIdleListener {
                // Nothing is reported when the fragment has no activity or the activity isn't a
                // CallBack.
                val callBack = activity as? CallBack ?: return@setOnCameraIdleListener
                // The map fills the root, so the frame's edges in root coordinates are also screen
                // points of the map.
                val corner = { x: Int, y: Int -> map.projection.fromScreenLocation(Point(x, y)) }
                callBack.onCoordinatesChanged(
                    nw = corner(frame.left, frame.top), se = corner(frame.right, frame.bottom),
                    ne = corner(frame.right, frame.top), sw = corner(frame.left, frame.bottom)
                )
                callBack.onCameraZoomChanged(map.cameraPosition.zoom)
            }
        }
        return root
    }

    enum class Drawing { NONE }

    interface CallBack {
        fun onCoordinatesChanged(nw: LatLng, se: LatLng, ne: LatLng, sw: LatLng)
        fun onCameraZoomChanged(zoom: Float)
    }

    class Builder(private val latitude: Double, private val longitude: Double) {
        private var zoom = 10
        private var tint = 0
        private var drawable = 0

        /** Only the frame is drawn; no square goes onto the map itself. */
        fun drawSquareOnMap(drawing: Drawing) = this

        fun tintOnDrawable(colorRes: Int) = apply { tint = colorRes }

        fun mapZoom(zoom: Int) = apply { this.zoom = zoom }

        fun drawable(drawableRes: Int) = apply { drawable = drawableRes }

        /**
         * Each value goes into the arguments under the keys onCreateView reads; the zoom defaults
         * to 10 and the tint to 0.
         */
        fun build() = CutterFragment().apply {
            arguments = Bundle().apply {
                putDouble(LAT, latitude)
                putDouble(LNG, longitude)
                putInt(ZOOM, zoom)
                putInt(TINT, tint)
                putInt(DRAWABLE, drawable)
            }
        }
    }

    private companion object {
        const val LAT = "lat"
        const val LNG = "lng"
        const val ZOOM = "zoom"
        const val TINT = "tint"
        const val DRAWABLE = "drawable"
    }
}
