package pl.norririo.framework.core_treespot_framework.file

/** The kinds of downloaded files, each in its own folder of the app's files. */
enum class FileType(val directoryName: String) {
    MAP("map"), AUDIO("audio"), PICTURES("pictures"), GPX("gpx")
}
