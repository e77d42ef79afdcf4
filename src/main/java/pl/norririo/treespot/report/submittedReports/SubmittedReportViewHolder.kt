package pl.norririo.treespot.report.submittedReports

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.library.lists.recyclerView.normal.BaseViewHolder
import pl.norririo.treespot.report.R

class SubmittedReportViewHolder(itemView: View) : BaseViewHolder<SubmittedReportRow>(itemView) {
    override fun bind(position: Int, entity: SubmittedReportRow) {
        itemView.findViewById<TextView>(R.id.report_name).text = entity.report.name
        itemView.findViewById<TextView>(R.id.report_status).text = entity.report.status
        // The thumbnail depends on the app-wide base URL; when getThumb returns null, nothing is
        // loaded into report_image, which is cleared first so a recycled row shows no other picture.
        itemView.findViewById<ImageView>(R.id.report_image).setImageDrawable(null)
        entity.report.getThumb(TreespotApplication.baseUrl)?.load(itemView)
            ?.loadInto(itemView.findViewById<ImageView>(R.id.report_image))
    }
}
