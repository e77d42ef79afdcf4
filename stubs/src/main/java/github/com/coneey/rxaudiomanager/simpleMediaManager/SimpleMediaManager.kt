/*
 * Stand-in for RxAudioManager's SimpleMediaManager, which no registry here serves: one sound, a file
 * or a URL, played with Android's MediaPlayer, its state and progress as Rx streams. Loading
 * prepares the sound; play() starts it as soon as it is prepared.
 */
package github.com.coneey.rxaudiomanager.simpleMediaManager

import android.content.Context
import android.media.MediaPlayer
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.BehaviorSubject
import java.io.File
import java.util.concurrent.TimeUnit

open class SimpleMediaManager(context: Context) {
    private val context = context.applicationContext
    private var player: MediaPlayer? = null
    private var playWhenReady = false
    private val stateSubject = BehaviorSubject.createDefault(MediaState.IDLE)

    val state: Observable<MediaState> = stateSubject.distinctUntilChanged()

    /** Position and duration in milliseconds, twice a second while playing. */
    val progress: Observable<MediaProgress> = stateSubject.switchMap { state ->
        if (state == MediaState.PLAYING) {
            Observable.interval(0, 500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).map { progress() }
        } else {
            Observable.just(progress())
        }
    }

    /** A path relative to the app's files folder, or an absolute one. */
    fun loadInternalFileMusic(path: String) = load {
        setDataSource(File(path).takeIf { it.isAbsolute }?.path ?: File(context.filesDir, path).path)
    }

    fun loadStreamMusic(url: String) = load { setDataSource(url) }

    fun play() {
        playWhenReady = true
        val state = stateSubject.value
        if (state == MediaState.READY || state == MediaState.PAUSED || state == MediaState.COMPLETED) {
            player?.start()
            stateSubject.onNext(MediaState.PLAYING)
        }
    }

    fun pause() {
        playWhenReady = false
        if (isPlaying()) {
            player?.pause()
            stateSubject.onNext(MediaState.PAUSED)
        }
    }

    /** Plays on after a pause; in any other state it does nothing. */
    fun resume() {
        if (stateSubject.value == MediaState.PAUSED) play()
    }

    fun seekTo(milliseconds: Int) {
        if (stateSubject.value !in listOf(MediaState.IDLE, MediaState.LOADING, MediaState.ERROR)) player?.seekTo(milliseconds)
    }

    fun isPlaying() = stateSubject.value == MediaState.PLAYING

    /** Lets the player go; a later load starts afresh. */
    fun finish() {
        player?.release()
        player = null
        playWhenReady = false
        stateSubject.onNext(MediaState.IDLE)
    }

    private fun load(source: MediaPlayer.() -> Unit) {
        player?.release()
        stateSubject.onNext(MediaState.LOADING)
        player = MediaPlayer().apply {
            setOnPreparedListener {
                stateSubject.onNext(MediaState.READY)
                if (playWhenReady) play()
            }
            setOnCompletionListener { stateSubject.onNext(MediaState.COMPLETED) }
            setOnErrorListener { _, _, _ ->
                stateSubject.onNext(MediaState.ERROR)
                true
            }
            try {
                source()
                prepareAsync()
            } catch (e: Exception) {
                stateSubject.onNext(MediaState.ERROR)
            }
        }
    }

    private fun progress(): MediaProgress {
        val player = player.takeIf { stateSubject.value !in listOf(MediaState.IDLE, MediaState.LOADING, MediaState.ERROR) }
        return MediaProgress(player?.currentPosition ?: 0, player?.duration ?: 0)
    }
}

enum class MediaState { IDLE, LOADING, READY, PLAYING, PAUSED, COMPLETED, ERROR }

data class MediaProgress(val position: Int, val duration: Int)
