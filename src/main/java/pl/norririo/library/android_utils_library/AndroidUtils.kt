/*
 * Small Android helpers for a build check, an activity's screen orientation and date formatting.
 */
package pl.norririo.library.android_utils_library

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * True for a debuggable (development) build.
 */
fun isDevelop(context: Context) = context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

fun Activity.lockOnPortrait() {
    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
}

/**
 * UNSPECIFIED lets the system choose the orientation again, undoing lockOnPortrait.
 */
fun Activity.releaseOrientationLock() {
    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
}

/**
 * Unless a format is passed, each call makes a new one giving day.month.four-digit year and
 * 24-hour time in the device locale.
 */
fun Date.toDefaultString(format: DateFormat = SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault())): String =
    format.format(this)
