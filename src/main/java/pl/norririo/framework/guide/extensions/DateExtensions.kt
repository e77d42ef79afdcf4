package pl.norririo.framework.guide.extensions

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Reads the servers' dates, "2026-05-23 10:00", optionally with seconds, in local time. */
fun String.toTreespotDate(): Date =
    SimpleDateFormat(if (length > 16) "yyyy-MM-dd HH:mm:ss" else "yyyy-MM-dd HH:mm", Locale.US).parse(this)!!
