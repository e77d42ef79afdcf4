/*
 * A session starts IDLE, switches between RECORDING and PAUSED, and ends STOPPED.
 */
package library.amistad.pl.recorder.session

enum class SessionState {
    IDLE, RECORDING, PAUSED, STOPPED
}
