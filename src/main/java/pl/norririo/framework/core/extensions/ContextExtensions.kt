package pl.norririo.framework.core.extensions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.maps.model.LatLng

/**
 * Starts the activity with a fade; from a context that is no activity it starts a new task.
 */
fun Context.startWithDefaultAnimation(intent: Intent) {
    if (this !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    startActivity(intent)
    (this as? Activity)?.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
}

/**
 * Opens Google Maps (or the browser) with directions between the two points.
 */
fun Context.startGoogleMapNavigation(from: LatLng, to: LatLng) = startMapsUri(
    "https://www.google.com/maps/dir/?api=1&origin=${from.latitude},${from.longitude}&destination=${to.latitude},${to.longitude}"
)

/**
 * Directions from wherever the user is.
 */
fun Context.startGoogleMapNavigation(to: LatLng) = startMapsUri(
    "https://www.google.com/maps/dir/?api=1&destination=${to.latitude},${to.longitude}"
)

private fun Context.startMapsUri(uri: String) =
    startWithDefaultAnimation(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))

/**
 * Runs the action on every view below this one, at any depth.
 */
fun ViewGroup.executeOnAllChildViews(action: (View) -> Unit) {
    for (i in 0 until childCount) {
        val child = getChildAt(i)
        action(child)
        if (child is ViewGroup) child.executeOnAllChildViews(action)
    }
}
