/*
 * Stand-in for the Google Maps SDK's BitmapDescriptor (a marker image), which no registry here
 * serves. The image is made on first draw, with the map view's context.
 */
package com.google.android.gms.maps.model

import android.content.Context
import android.graphics.Bitmap

class BitmapDescriptor internal constructor(private val load: (Context) -> Bitmap?) {
    private var bitmap: Bitmap? = null

    internal fun bitmap(context: Context): Bitmap? = bitmap ?: load(context).also { bitmap = it }
}
