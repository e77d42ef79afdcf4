package pl.norririo.library.bug_reporting_library.configuration

/**
 * Settings of the library: the width a photo is scaled down towards, its JPEG quality (0-100) and
 * whether it logs.
 */
object BugReportingConfiguration {
    var photoScaleWidth: Int = 1000
    var scaleLevel: Int = 80
    var enableLogging: Boolean = false
}
