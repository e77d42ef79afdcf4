package pl.norririo.treespot.treespotCommon.gallery

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import pl.norririo.treespot.appGuideUi.R

/** The photos full screen, one per page, each with its title. */
class GalleryScreen(private val photos: List<PhotoWithDescription>) {

    fun show(context: Context) = Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen).apply {
        setContentView(RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            PagerSnapHelper().attachToRecyclerView(this)
            adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun getItemCount() = photos.size

                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.page_gallery, parent, false)
                ) {}

                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                    val image = holder.itemView.findViewById<ImageView>(R.id.gallery_image)
                    photos[position].photo.load(image).errorRes(R.drawable.no_photo).loadInto(image)
                    holder.itemView.findViewById<TextView>(R.id.gallery_title).text = photos[position].description.title
                }
            }
        })
        show()
    }
}
