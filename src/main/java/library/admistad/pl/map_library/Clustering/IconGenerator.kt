/*
 * Turns an item into its marker image. DefaultIconGenerator draws every item the same way: a
 * filled circle in the background colour, ringed in the stroke colour, both taken from the
 * IconStyle it holds. setIconStyle affects only later getIcon calls, so icons made earlier keep
 * their old colours.
 */
package library.admistad.pl.map_library.Clustering

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory

/** The marker image of an item. */
interface IconGenerator<T : ClusterItem> {
    fun getIcon(item: T): BitmapDescriptor
}

/** A round marker in the style's colours. */
open class DefaultIconGenerator<T : ClusterItem>(val context: Context) : IconGenerator<T> {

    private var iconStyle = IconStyle.Builder(context).build()

    fun setIconStyle(style: IconStyle) {
        iconStyle = style
    }

    override fun getIcon(item: T): BitmapDescriptor {
        // 24 dp in pixels, truncated; at density 2.75 this is 66 pixels.
        val size = (24 * context.resources.displayMetrics.density).toInt()
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        val canvas = Canvas(bitmap)
        paint.color = iconStyle.clusterBackgroundColor
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = size / 8f
        paint.color = iconStyle.clusterStrokeColor
        // The ring is an eighth of the size wide, and its radius is pulled in by half that width
        // so the centred stroke stays inside the bitmap: at 66 px the width is 8.25 and the radius
        // 33 − 4.125 = 28.875.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f - paint.strokeWidth / 2, paint)
        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }
}

class IconStyle(val clusterBackgroundColor: Int, val clusterStrokeColor: Int) {

    /**
     * The context goes unused; the stroke defaults to white.
     */
    class Builder(context: Context?) {
        private var backgroundColor = Color.rgb(0x2E, 0x7D, 0x32)
        private var strokeColor = Color.WHITE

        fun setClusterBackgroundColor(color: Int) = apply { backgroundColor = color }

        fun setClusterStrokeColor(color: Int) = apply { strokeColor = color }

        fun build() = IconStyle(backgroundColor, strokeColor)
    }
}
