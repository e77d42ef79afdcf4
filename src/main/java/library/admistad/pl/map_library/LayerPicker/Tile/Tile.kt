/*
 * A named layer applies itself to a map; MapTile does so through its lambda.
 */
package library.admistad.pl.map_library.LayerPicker.Tile

import com.google.android.gms.maps.GoogleMap

/** A named map layer. */
abstract class Tile(val name: String) {
    abstract fun apply(map: GoogleMap)
}

class MapTile(name: String, private val setup: (GoogleMap) -> Unit) : Tile(name) {
    override fun apply(map: GoogleMap) = setup(map)
}
