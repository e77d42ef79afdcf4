package pl.norririo.framework.core_treespot_framework.router.gpx

import android.content.Context
import java.io.File
import java.util.zip.ZipInputStream

object AssetsHelper {

    /** Unpacks the zip asset into the folder of that name in the external cache directory. */
    fun unzipAssets(context: Context, assetName: String, targetDir: String) {
        val target = File(context.externalCacheDir, targetDir)
        ZipInputStream(context.assets.open(assetName)).use { zip ->
            generateSequence { zip.nextEntry }.filterNot { it.isDirectory }.forEach { entry ->
                val file = File(target, entry.name)
                file.parentFile?.mkdirs()
                file.outputStream().use { zip.copyTo(it) }
            }
        }
    }
}
