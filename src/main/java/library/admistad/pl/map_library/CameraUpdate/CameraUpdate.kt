package library.admistad.pl.map_library.CameraUpdate

import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.GoogleMap

val GoogleMap.zoom: Float get() = cameraPosition.zoom

/** Moves the camera, or leaves it where it is when the map can't take the update yet (no size). */
fun GoogleMap.safeUpdate(update: CameraUpdate, animate: Boolean) {
    try {
        if (animate) animateCamera(update) else moveCamera(update)
    } catch (e: IllegalStateException) {
    }
}
