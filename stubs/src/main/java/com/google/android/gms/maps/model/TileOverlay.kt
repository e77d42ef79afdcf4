/*
 * Stand-in for the Google Maps SDK's TileOverlay, which no registry here serves. The map draws the
 * provider's tiles of the zoom level nearest the camera's; decoded tiles are kept until the cache
 * is cleared.
 */
package com.google.android.gms.maps.model

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.redrawing

class TileOverlay internal constructor(private val map: GoogleMap, options: TileOverlayOptions) {
    val id = map.nextId("to")
    var zIndex by map.redrawing(options.zIndex)
    var isVisible by map.redrawing(options.visible)
    private val provider = options.tileProvider
    private val cache = HashMap<String, Bitmap?>()

    internal fun bitmap(x: Int, y: Int, zoom: Int): Bitmap? {
        val key = "$zoom/$x/$y"
        if (key in cache) return cache[key]
        if (cache.size > 256) cache.clear()
        val data = provider?.getTile(x, y, zoom)?.data
        return data?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }.also { cache[key] = it }
    }

    fun clearTileCache() {
        cache.clear()
        map.changed()
    }

    fun remove() = map.remove(this)
}
