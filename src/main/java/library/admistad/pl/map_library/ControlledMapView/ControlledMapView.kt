package library.admistad.pl.map_library.ControlledMapView

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import library.admistad.pl.map_library.Cloud.AbsCloudView

/**
 * A map view that queues work until its map is ready, shares the map's click and camera-idle
 * listeners among several actions, and shows clouds (small views pinned to a point) above the map.
 */
class ControlledMapView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val mapView = MapView(context)
    val cloudContainer = FrameLayout(context)
    private var map: GoogleMap? = null
    private val waiting = mutableListOf<(GoogleMap) -> Unit>()
    private val clickActions = mutableListOf<(GoogleMap, LatLng) -> Boolean>()
    private val idleActions = linkedMapOf<String, (GoogleMap) -> Boolean>()
    private var lastCloud: View? = null

    init {
        addView(mapView, LayoutParams(MATCH_PARENT, MATCH_PARENT))
        addView(cloudContainer, LayoutParams(MATCH_PARENT, MATCH_PARENT))
        mapView.getMapAsync { ready ->
            // An action that returns true has handled the click; later ones don't get it.
            ready.setOnMapClickListener { latLng -> clickActions.toList().any { it(ready, latLng) } }
            // An idle action that returns true is done and is removed.
            ready.setOnCameraIdleListener { idleActions.entries.removeAll { it.value(ready) } }
            map = ready
            waiting.toList().forEach { it(ready) }
            waiting.clear()
        }
    }

    fun runOnMap(action: (GoogleMap) -> Unit) {
        map?.let(action) ?: waiting.add(action)
    }

    fun addOnMapClickAction(action: (GoogleMap, LatLng) -> Boolean) {
        clickActions.add(action)
    }

    /** Replaces the action kept under the same tag. */
    fun addOnMapCameraIdleAction(action: (GoogleMap) -> Boolean, tag: String) {
        idleActions[tag] = action
    }

    fun removeOnMapIdleAction(tag: String) {
        idleActions.remove(tag)
    }

    /** Shows the cloud's items at the point, in place of the cloud shown before. */
    fun showCloud(latLng: LatLng, cloudView: AbsCloudView<*>) = runOnMap { map ->
        removeLastCloud()
        val point = map.projection.toScreenLocation(latLng)
        lastCloud = cloudView.createCloud().view.also {
            it.translationX = point.x.toFloat()
            it.translationY = point.y.toFloat()
            it.alpha = 0f
            cloudContainer.addView(it, LayoutParams(WRAP_CONTENT, WRAP_CONTENT))
            it.animate().alpha(1f).setDuration(cloudView.duration).start()
        }
    }

    fun removeLastCloud() {
        lastCloud?.let(cloudContainer::removeView)
        lastCloud = null
    }
}
