/*
 * Builds a vertical list of rows from InfoItem values and replaces all earlier rows on each call.
 * Each row shows the item's icon, title and subtitle.
 */
package pl.norririo.library.info_pager_library

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import pl.norririo.treespot.appGuideUi.R

/** The contact and way-finding rows of an item: inactive ones are shown dimmed. */
class InfoPager(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
    }

    fun setInfoItems(items: List<InfoItem>) {
        removeAllViews()
        items.forEach { item ->
            val row = LayoutInflater.from(context).inflate(R.layout.row_info_item, this, false)
            row.findViewById<ImageView>(R.id.info_icon).setImageResource(item.icon)
            row.findViewById<TextView>(R.id.info_title).text = item.title
            row.findViewById<TextView>(R.id.info_subtitle).text = item.subtitle
            row.isEnabled = item.active
            // Inactive rows are disabled and also faded to 40% opacity.
            row.alpha = if (item.active) 1f else 0.4f
            // The listener is set on every row and checks active again before it calls onClick.
            row.setOnClickListener { if (item.active) item.onClick() }
            addView(row)
        }
    }
}
