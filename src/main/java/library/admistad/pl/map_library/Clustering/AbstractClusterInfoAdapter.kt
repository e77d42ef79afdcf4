package library.admistad.pl.map_library.Clustering

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker

/** The info window of a marker, built from the item that the marker shows. */
abstract class AbstractClusterInfoAdapter<T : ClusterItem>(val context: Context) : GoogleMap.InfoWindowAdapter {

    val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    private val mainHandler = Handler(Looper.getMainLooper())

    abstract fun getInfoWindow(marker: Marker, item: ClusterItem?): View?

    abstract fun getInfoContents(marker: Marker, item: ClusterItem?): View?

    override fun getInfoWindow(marker: Marker): View? = getInfoWindow(marker, marker.tag as? ClusterItem)

    override fun getInfoContents(marker: Marker): View? = getInfoContents(marker, marker.tag as? ClusterItem)

    /**
     * Shows the window again once a picture arrives from outside the memory cache, so the window
     * is drawn with it (after the callback, as Glide asks); the second load comes from the cache
     * and ends there.
     */
    fun RequestBuilder<Bitmap>.getListener(marker: Marker): RequestBuilder<Bitmap> =
        listener(object : RequestListener<Bitmap> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean) = false

            override fun onResourceReady(
                resource: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean
            ): Boolean {
                if (dataSource != DataSource.MEMORY_CACHE) mainHandler.post { if (marker.isInfoWindowShown) marker.showInfoWindow() }
                return false
            }
        })
}
