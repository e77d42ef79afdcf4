/*
 * An image view clipped to its outline, which is a rectangle with 8dp rounded corners.
 */
package pl.norririo.treespot.applicationCoreUi.roundedImage

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.appcompat.widget.AppCompatImageView
import pl.norririo.library.view_utils_library.dip

/** An image cut to a rectangle with rounded corners. */
class RoundedRectangleImage(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {

    init {
        outlineProvider = object : ViewOutlineProvider() {
            // Uses the view's size at the moment the outline is requested.
            override fun getOutline(view: View, outline: Outline) =
                outline.setRoundRect(0, 0, view.width, view.height, dip(8).toFloat())
        }
        // Without this, the outline would shape only the shadow and the image would still draw
        // square corners.
        clipToOutline = true
    }
}
