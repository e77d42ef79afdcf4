/*
 * Stand-in for the Google Maps SDK's TileProvider (gives the tile image at x, y and zoom of the
 * Web Mercator tile grid), which no registry here serves.
 */
package com.google.android.gms.maps.model

fun interface TileProvider {

    fun getTile(x: Int, y: Int, zoom: Int): Tile?

    companion object {
        /** Returned where this provider has no tile; the map then draws none there. */
        @JvmField
        val NO_TILE = Tile(-1, -1, null)
    }
}
