/*
 * Serves map tiles from PNG files laid out by zoom, x and y.
 */
package library.admistad.pl.map_library.LayerPicker.Tile

import com.google.android.gms.maps.model.Tile
import com.google.android.gms.maps.model.TileProvider
import java.io.File

/** Tiles stored as `zoom/x/y.png` under the folder, 256 pixels square. */
open class FileTileProvider(private val folder: File) : TileProvider {
    /**
     * A missing file gives NO_TILE, so nothing is drawn there; an existing file is read whole on
     * each call.
     */
    override fun getTile(x: Int, y: Int, zoom: Int): Tile =
        File(folder, "$zoom/$x/$y.png").takeIf { it.isFile }?.let { Tile(256, 256, it.readBytes()) } ?: TileProvider.NO_TILE
}
