/*
 * Inflates a play button and a progress bar and drives them from a SimpleMediaManager given to
 * prepare. The manager's state picks the button icon and its progress fills the bar, both
 * delivered on the main thread. A tap pauses while playing; otherwise it starts playing, running
 * the loadOnStart block before the first play. Until prepare is called, taps do nothing. The
 * subscriptions are cleared on each prepare and on detach.
 */
package pl.norririo.treespot.appGuideUi.audioPlayer

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import github.com.coneey.rxaudiomanager.simpleMediaManager.MediaState
import github.com.coneey.rxaudiomanager.simpleMediaManager.SimpleMediaManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import pl.norririo.library.view_utils_library.layoutInflater
import pl.norririo.treespot.appGuideUi.R

/**
 * A play and pause button with the sound's progress. The sound is loaded, by the block given to
 * [loadOnStart], the first time it is played.
 */
class AudioPlayerView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private var mediaManager: SimpleMediaManager? = null
    private var load: ((SimpleMediaManager) -> Unit)? = null
    private var loaded = false
    private val disposables = CompositeDisposable()
    private val button: ImageView
    private val progress: ProgressBar

    init {
        layoutInflater.inflate(R.layout.view_audio_player, this, true)
        button = findViewById(R.id.audio_play_button)
        progress = findViewById(R.id.audio_progress)
        // With no manager yet, isPlaying is not true, so the tap goes to startPlaying, which
        // returns at once.
        button.setOnClickListener { if (mediaManager?.isPlaying() == true) mediaManager?.pause() else startPlaying() }
    }

    fun prepare(mediaManager: SimpleMediaManager) {
        this.mediaManager = mediaManager
        // Drops the subscriptions to any earlier manager, so only the newest one updates the
        // views.
        disposables.clear()
        disposables.add(mediaManager.state.observeOn(AndroidSchedulers.mainThread()).subscribe { state ->
            button.setImageResource(if (state == MediaState.PLAYING) R.drawable.ic_audio_pause else R.drawable.ic_audio_play)
        })
        disposables.add(mediaManager.progress.observeOn(AndroidSchedulers.mainThread()).subscribe {
            // Both values come from the same item; for example, duration 120000 and position 30000
            // fill a quarter of the bar.
            progress.max = it.duration
            progress.progress = it.position
        })
    }

    fun loadOnStart(load: (SimpleMediaManager) -> Unit) {
        this.load = load
        // Resets loaded, so the new block runs on the next play even if an earlier sound was
        // already loaded.
        loaded = false
    }

    fun startPlaying() {
        val mediaManager = mediaManager ?: return
        // loaded becomes true even when no block was set, so later plays do not try again until
        // loadOnStart resets it.
        if (!loaded) load?.invoke(mediaManager)
        loaded = true
        mediaManager.play()
    }

    override fun onDetachedFromWindow() {
        // clear, unlike dispose, leaves the CompositeDisposable reusable, so a later prepare can
        // still add subscriptions.
        disposables.clear()
        super.onDetachedFromWindow()
    }
}
