/*
 * Shows photos from the fragment arguments in a horizontal RecyclerView that snaps to one page at
 * a time. The builder stores the placeholder and interval as arguments, load adds the photos, and
 * onCreateView reads all three, so photos must be loaded before the view is made. With an interval
 * above 0, a runnable posted on the view turns the page and reposts itself until the view is
 * destroyed.
 */
package pl.norririo.library.photopager

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import pl.norririo.library.photo_utils_library.Photo

/** Photos one per page, turned by a swipe or, when set so, every few seconds. Made by [PagerBuilder]. */
class PhotoPager : Fragment() {

    /**
     * Every page reads this at click time, so it may be set before or after the pages are made.
     */
    private var onItemClick: (() -> Unit)? = null

    fun load(photos: List<Photo>) = requireArguments().putParcelableArrayList(PHOTOS, ArrayList(photos))

    fun setOnItemClick(block: () -> Unit) {
        onItemClick = block
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Missing photos give an empty pager.
        val photos = requireArguments().getParcelableArrayList<Photo>(PHOTOS).orEmpty()
        val placeholder = requireArguments().getInt(PLACEHOLDER)
        return RecyclerView(inflater.context).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            // Snaps each fling to a single page.
            PagerSnapHelper().attachToRecyclerView(this)
            adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun getItemCount() = photos.size

                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                    object : RecyclerView.ViewHolder(ImageView(parent.context).apply {
                        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                        scaleType = ImageView.ScaleType.CENTER_CROP
                        setOnClickListener { onItemClick?.invoke() }
                    }) {}

                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                    val request = photos[position].load(holder.itemView)
                    // The placeholder also stands in when loading fails.
                    if (placeholder != 0) request.addPlaceholder(placeholder).errorRes(placeholder)
                    request.loadInto(holder.itemView as ImageView)
                }
            }
        }
    }

    private val interval get() = requireArguments().getLong(INTERVAL)

    private val turnPage = object : Runnable {
        override fun run() {
            // Once the view is gone, the runnable stops instead of reposting.
            val list = view as? RecyclerView ?: return
            val count = list.adapter!!.itemCount
            // The next page wraps to the first after the last; e.g. with 3 photos, from page 2 it
            // goes to (2 + 1) % 3 = 0.
            val current = (list.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
            // A single photo is never scrolled, but the runnable still reposts itself.
            if (count > 1) list.smoothScrollToPosition((current + 1) % count)
            list.postDelayed(this, interval)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (interval > 0) view.postDelayed(turnPage, interval)
    }

    override fun onDestroyView() {
        // Removes the pending page turn so it does not run after the view is destroyed.
        requireView().removeCallbacks(turnPage)
        super.onDestroyView()
    }

    internal companion object {
        const val PHOTOS = "photos"
        const val PLACEHOLDER = "placeholder"
        const val INTERVAL = "interval"
    }
}
