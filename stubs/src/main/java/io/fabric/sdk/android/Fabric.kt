/*
 * Stand-in for Fabric's start call (crash-reporting service), which can't be had here.
 * It starts nothing.
 */
package io.fabric.sdk.android

import android.content.Context

object Fabric {
    @JvmStatic
    fun with(context: Context, vararg kits: Any) = Unit
}
