package library.admistad.pl.map_library.LayerPicker.Tile

import android.content.Context
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.TileOverlayOptions
import java.io.File

/**
 * The layers a map offers by name: the plain map, the satellite map, and the offline map drawn from
 * the tiles stored under [path].
 */
open class DefaultTileFactory(val context: Context, private val path: String) {

    val tileNameList: MutableList<String> = mutableListOf(NORMAL, SATELLITE, OFFLINE)

    private val offlineTiles by lazy { TileOverlayOptions().tileProvider(FileTileProvider(File(path))) }

    open fun createDefaultTile(): Tile = checkTile(NORMAL)

    open fun checkTile(name: String): Tile = when (name) {
        SATELLITE -> MapTile(name) { it.mapType = GoogleMap.MAP_TYPE_SATELLITE }
        OFFLINE -> MapTile(name) {
            it.mapType = GoogleMap.MAP_TYPE_NONE
            it.addTileOverlay(offlineTiles)
        }
        else -> MapTile(NORMAL) { it.mapType = GoogleMap.MAP_TYPE_NORMAL }
    }

    companion object {
        const val NORMAL = "Google"
        const val SATELLITE = "Satellite"
        const val OFFLINE = "Offline"
    }
}
