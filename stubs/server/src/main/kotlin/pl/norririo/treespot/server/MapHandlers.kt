/*
 * The map API of the server's stand-in: the map tiles that the app stores for its offline map area.
 */
package pl.norririo.treespot.server

import java.io.File

/** GET /tiles/<zoom>/<x>/<y>.png: the map tile, a plain placeholder (data/tiles/tile.png). */
fun ReplacementServer.addMapHandlers() {
    val tile = File(dataDir, "tiles/tile.png")
    handle("/tiles/") { exchange, rest ->
        if (rest.matches(Regex("\\d+/\\d+/\\d+\\.png"))) exchange.respond(200, tile.readBytes(), "image/png")
        else exchange.respond(404, "No tile $rest")
    }
}
