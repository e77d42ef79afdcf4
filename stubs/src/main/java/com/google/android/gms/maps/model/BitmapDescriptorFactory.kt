/*
 * Stand-in for the Google Maps SDK's BitmapDescriptorFactory, which no registry here serves.
 */
package com.google.android.gms.maps.model

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.appcompat.content.res.AppCompatResources

object BitmapDescriptorFactory {

    /** Any drawable resource, vector or bitmap, drawn at its own size. */
    @JvmStatic
    fun fromResource(resourceId: Int) = BitmapDescriptor { context ->
        AppCompatResources.getDrawable(context, resourceId)?.let { drawable ->
            val width = drawable.intrinsicWidth.coerceAtLeast(1)
            val height = drawable.intrinsicHeight.coerceAtLeast(1)
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also {
                drawable.setBounds(0, 0, width, height)
                drawable.draw(Canvas(it))
            }
        }
    }

    @JvmStatic
    fun fromBitmap(image: Bitmap) = BitmapDescriptor { image }

    /** The map draws its own pin for this one. */
    @JvmStatic
    fun defaultMarker() = BitmapDescriptor { null }
}
