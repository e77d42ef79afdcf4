package pl.norririo.treespot.appGuide.map2.cumulative.route.detail.navigation

import android.content.Context
import android.media.MediaPlayer

/** Plays the navigation's sounds one after another, in the order they come. */
class NavigationSoundPlayer(private val context: Context) {

    private val queue = ArrayDeque<Int>()
    private var player: MediaPlayer? = null

    fun play(sounds: List<Int>) {
        queue.addAll(sounds)
        if (player == null) playNext()
    }

    private fun playNext() {
        player?.release()
        player = null
        val sound = queue.removeFirstOrNull() ?: return
        // A sound that can't be opened is skipped.
        player = MediaPlayer.create(context, sound)?.apply {
            setOnCompletionListener { playNext() }
            start()
        } ?: return playNext()
    }
}
