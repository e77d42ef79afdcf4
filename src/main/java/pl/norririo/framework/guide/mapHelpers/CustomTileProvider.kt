package pl.norririo.framework.guide.mapHelpers

import android.content.Context
import library.admistad.pl.map_library.LayerPicker.Tile.FileTileProvider
import java.io.File

/**
 * The map tiles that the app ships in the assets folder [assetsDir] (`zoom/x/y.png`), served from
 * the copy in the app's files.
 */
class CustomTileProvider(private val context: Context, private val assetsDir: String) :
    FileTileProvider(File(context.filesDir, assetsDir)) {

    /** Copies the tiles that the files don't hold yet. */
    fun loadTilesFromAssets() = copy(assetsDir)

    private fun copy(path: String) {
        val children = context.assets.list(path).orEmpty()
        if (children.isEmpty()) {
            val file = File(context.filesDir, path)
            if (!file.exists()) {
                file.parentFile?.mkdirs()
                context.assets.open(path).use { input -> file.outputStream().use { input.copyTo(it) } }
            }
        } else children.forEach { copy("$path/$it") }
    }
}
