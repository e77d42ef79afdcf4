/*
 * Either there is no recording session, or there is the current one.
 */
package library.amistad.pl.recorder.session

sealed class SessionHolder {
    object None : SessionHolder()
    class Current(val session: RecordingSession) : SessionHolder()
}
