/*
 * The offline routing graph of the district: GraphHopper's own import of the hand-written OSM
 * extract data/osm/district.osm, for foot, bike and car. The app ships it as the asset osm.zip
 * (main below).
 */
package pl.norririo.treespot.server

import com.graphhopper.GraphHopper
import com.graphhopper.reader.osm.GraphHopperOSM
import com.graphhopper.routing.util.EncodingManager
import java.io.File
import java.nio.file.Files
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** The graph of the extract in [folder]; every part of the small network is kept. */
fun importGraph(osm: File, folder: File): GraphHopper = GraphHopperOSM()
    .setDataReaderFile(osm.path)
    .setGraphHopperLocation(folder.path)
    .setEncodingManager(EncodingManager.create("foot,bike,car"))
    .setMinNetworkSize(0, 0)
    .importOrLoad()

/** Arguments: the OSM extract, the zip to write. */
fun main(args: Array<String>) {
    val folder = Files.createTempDirectory("osm").toFile()
    importGraph(File(args[0]), folder).close()
    ZipOutputStream(File(args[1]).outputStream()).use { zip ->
        folder.listFiles().orEmpty().sortedBy { it.name }.forEach {
            zip.putNextEntry(ZipEntry(it.name))
            it.inputStream().use { input -> input.copyTo(zip) }
        }
    }
    folder.deleteRecursively()
}
