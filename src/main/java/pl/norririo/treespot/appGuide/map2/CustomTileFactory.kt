/*
 * Builds map tiles from the folder given by the MAP file provider. A custom tile is added to that
 * folder's tile names and used as the default. Its tile shows the normal base map with the shared
 * overlay from TileProvider drawn over it.
 */
package pl.norririo.treespot.appGuide.map2

import android.content.Context

import com.google.android.gms.maps.GoogleMap

import library.admistad.pl.map_library.LayerPicker.Tile.DefaultTileFactory
import library.admistad.pl.map_library.LayerPicker.Tile.MapTile
import library.admistad.pl.map_library.LayerPicker.Tile.Tile

import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.framework.core_treespot_framework.file.FileType

class CustomTileFactory(context: Context) : DefaultTileFactory(context,
    TreespotApplication.fileSettings.getFileProvider(FileType.MAP).path) {

    init {
        // The custom tile is listed first
        this.tileNameList.add(0, TileProvider.CUSTOM_TILE)
    }

    override fun createDefaultTile(): Tile {
        return createCustomTile()
    }

    /**
     * Only the custom name is handled here; every other name goes to the base factory.
     */
    override fun checkTile(name: String): Tile {
        return when (name) {
            TileProvider.CUSTOM_TILE -> createCustomTile()
            else -> super.checkTile(name)
        }
    }

    private fun createCustomTile(): Tile {
        // The lambda sets up the map it is given, and every custom tile reuses the same lazily
        // built overlay options.
        return MapTile(TileProvider.CUSTOM_TILE) {
            it.mapType = GoogleMap.MAP_TYPE_NORMAL
            it.addTileOverlay(TileProvider.tileOptions)
        }
    }

}
