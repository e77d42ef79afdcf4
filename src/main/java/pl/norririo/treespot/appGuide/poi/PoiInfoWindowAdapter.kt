/*
 * Builds the whole info window for a clustered POI marker. The two ClusterItem overrides cast the
 * item to Poi and pass it to the typed overloads. The typed getInfoWindow fills in the POI name
 * and starts an asynchronous Glide bitmap load of the small thumbnail into the window's image
 * view. getInfoContents always returns null.
 */
package pl.norririo.treespot.appGuide.poi

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.maps.model.Marker

import library.admistad.pl.map_library.Clustering.AbstractClusterInfoAdapter
import library.admistad.pl.map_library.Clustering.ClusterItem

import pl.norririo.library.photo_utils_library.Photo
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.coretreespotbridge.multimedia.ImageSize

/**
 * Shows a POI in the standard Marker info window.
 */
class PoiInfoWindowAdapter(context: Context) : AbstractClusterInfoAdapter<Poi>(context) {

    /**
     * Inflated on the first call and reused for every marker after that, so each call overwrites
     * the image and name left by the previous POI.
     */
    private var view: View? = null

    /**
     * When item is null, the cached view is returned unchanged. It still shows the last POI's
     * data, or the layout defaults on the very first call.
     */
    fun getInfoWindow(marker: Marker, item: Poi?): View? {
        if (view == null) {
            view = layoutInflater.inflate(R.layout.simple_info_window_row, null)
        }
        (view as View).run {
            item?.apply {
                // The small thumbnail is read from the server, or from its downloaded file.
                val photo = when (val thumb = item.item.getThumbPhoto(ImageSize.SMALL)) {
                    is Photo.Url -> thumb.url
                    is Photo.File -> thumb.file
                    is Photo.Resource -> thumb.resource
                }
                // Glide receives the URL, file or resource id as Any and chooses a loader to match
                // whichever type was picked.
                loadImage(photo, view!!.findViewById(R.id.item_image), marker)
                view!!.findViewById<TextView>(R.id.item_name).text = item.item.name
            }
        }
        return view
    }

    /**
     * No custom contents; the whole window is provided by [getInfoWindow].
     */
    fun getInfoContents(marker: Marker, itemFromMarker: Poi?): Nothing? {
        return null
    }

    override fun getInfoWindow(
            marker: Marker,
            item: ClusterItem?
    ): View? {
        // A null item passes through the cast. A ClusterItem that is not a Poi makes the cast
        // throw ClassCastException.
        return getInfoWindow(marker, item as Poi?)
    }

    override fun getInfoContents(
            marker: Marker,
            item: ClusterItem?
    ): View? {
        return getInfoContents(marker, item as Poi?)
    }

    private fun loadImage(
            url: Any,
            target: ImageView,
            marker: Marker
    ) {

        // The no_photo placeholder stays visible until the bitmap arrives; DiskCacheStrategy.ALL
        // keeps both the source data and the transformed result on disk.
        val options = RequestOptions()
            .centerCrop()
            .placeholder(R.drawable.no_photo)
            .diskCacheStrategy(DiskCacheStrategy.ALL)

        val requestBuilder: RequestBuilder<Bitmap> = Glide.with(context)
                .asBitmap()
                .load(url)
                .apply(
                        options
                )
        // The marker is handed to getListener before the request is loaded into the target view.
        requestBuilder.getListener(marker).into(target)
    }
}
