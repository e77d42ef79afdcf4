/*
 * Wraps one report change event as a list row. Its date is converted once, when the row is
 * created, and formatted on request as weekday, day, month name and year.
 */
package pl.norririo.treespot.report.submittedReports.detail.history

import java.text.SimpleDateFormat
import java.util.Date

import pl.norririo.framework.core_database.language.LanguageManager
import pl.norririo.framework.guide.extensions.toTreespotDate
import pl.norririo.library.baseEntity.IdentifiableEntity
import pl.norririo.library.bug_reporting_library.detail.ReportChangeEvent

class HistoryRow(val changeEvent: ReportChangeEvent) : IdentifiableEntity {
    val date = changeEvent.date.toTreespotDate()
    /**
     * A new formatter is built on each call, and the locale is read at call time. A language
     * change therefore affects the next formatted date.
     */
    fun getDateAsString() =
        SimpleDateFormat("EEEE, dd MMMM yyyy", LanguageManager.currentLocale).format(date)

    /**
     * Matches rows by their change event id, not by content.
     */
    override fun equalsById(other: IdentifiableEntity) = changeEvent.id == (other as? HistoryRow)?.changeEvent?.id
}
