package pl.norririo.framework.core_treespot_framework.file

import pl.norririo.framework.core.init.Core
import java.io.File

/** The folders under the app's internal files. */
object TreespotFileSettings : FileSettings {
    override fun getFileProvider(type: FileType) =
        FileProvider(File(Core.appContext.filesDir, type.directoryName).path)
}
