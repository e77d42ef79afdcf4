/*
 * Stand-in for the Google Maps SDK's TileOverlayOptions, which no registry here serves.
 */
package com.google.android.gms.maps.model

class TileOverlayOptions {
    internal var tileProvider: TileProvider? = null
    internal var zIndex = 0f
    internal var visible = true

    fun tileProvider(tileProvider: TileProvider) = apply { this.tileProvider = tileProvider }
    fun zIndex(zIndex: Float) = apply { this.zIndex = zIndex }
    fun visible(visible: Boolean) = apply { this.visible = visible }
}
