package library.amistad.pl.recorder.session

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * One run of the recorder; [stateEmitter] replays the current state to new observers.
 */
class RecordingSession {

    internal val stateSubject = BehaviorSubject.createDefault(SessionState.IDLE)

    val stateEmitter: Observable<SessionState> = stateSubject
}
