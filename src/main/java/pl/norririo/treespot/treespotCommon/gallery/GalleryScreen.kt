/*
 * Shows the photos in a full-screen dialog as a horizontal RecyclerView, whose PagerSnapHelper
 * settles on one page at a time. The adapter builds each page in code, with an image filling it
 * and the title overlaid at the bottom. It binds a photo and its title by position and reads the
 * photos list on every bind.
 */
package pl.norririo.treespot.treespotCommon.gallery

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

/** The photos full screen, one page each with its title; swiped sideways, closed with back. */
class GalleryScreen(private val photos: List<PhotoWithDescription>) {

    /**
     * Each call builds a new list and a new dialog.
     */
    fun show(context: Context) {
        val pages = RecyclerView(context).apply {
            setBackgroundColor(Color.BLACK)
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = PageAdapter()
            // Without the snap helper, the list would scroll freely and could stop between two
            // photos.
            PagerSnapHelper().attachToRecyclerView(this)
        }
        // This theme makes the dialog cover the whole screen with no title bar, and back dismisses
        // a Dialog by default.
        Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen).apply {
            setContentView(pages)
            show()
        }
    }

    /**
     * Keeps the page's image and title views at hand so that binding needs no view lookups.
     */
    private class Page(val image: ImageView, val title: TextView, view: FrameLayout) : RecyclerView.ViewHolder(view)

    private inner class PageAdapter : RecyclerView.Adapter<Page>() {
        override fun getItemCount() = photos.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Page {
            val image = ImageView(parent.context).apply { scaleType = ImageView.ScaleType.FIT_CENTER }
            val title = TextView(parent.context).apply { setTextColor(Color.WHITE) }
            val page = FrameLayout(parent.context).apply {
                // Each page fills the list, so every swipe moves by exactly one page width.
                layoutParams = RecyclerView.LayoutParams(MATCH_PARENT, MATCH_PARENT)
                addView(image, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
                addView(title, FrameLayout.LayoutParams(MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
            }
            return Page(image, title, page)
        }

        override fun onBindViewHolder(holder: Page, position: Int) {
            photos[position].photo.load(holder.image).loadInto(holder.image)
            // The title comes from the photo's description, and a recycled page gets the new one.
            holder.title.text = photos[position].description.title
        }
    }
}
