/*
 * Stand-in for the Google Maps SDK's Tile (one encoded tile image and its size in pixels), which no
 * registry here serves.
 */
package com.google.android.gms.maps.model

class Tile(@JvmField val width: Int, @JvmField val height: Int, @JvmField val data: ByteArray?)
