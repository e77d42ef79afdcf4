package pl.norririo.framework.core_treespot_framework.file

import java.io.File

interface FileSettings {
    fun getFileProvider(type: FileType): FileProvider
}

/** One folder of downloaded files. */
class FileProvider(val path: String) {
    fun exists(name: String) = File(path, name).exists()

    /** The file of that name; its folder is made if missing. */
    fun file(name: String) = File(path, name).also { it.parentFile?.mkdirs() }
}
