/*
 * Turns the sound sets that AudioManager has queued into lists of sound resource ids. getAudio
 * empties the manager's queue, so each queued set is returned by one getSounds call only, and a
 * second call with nothing queued in between returns an empty list.
 */
package pl.norririo.treespot.appGuide.navigation

import android.content.Context
import pl.norririo.framework.core_treespot_framework.router.navigation.SoundResTranslator

class AvailableSounds(
    private val context: Context,
    private val audioManager: AudioManager
) {
    fun getSounds() : List<SoundResCollection> {
        val audioList = audioManager.getAudio()
        val translator = SoundResTranslator(context)

        return mutableListOf<SoundResCollection>().let {soundResCollections ->
            audioList.forEach {
                val collection = mutableListOf<Int>()
                it.soundsCollection.forEach { soundType ->
                    collection.add(translator.translate(soundType))
                }
                soundResCollections.add(SoundResCollection(collection))
            }
            soundResCollections
        }
    }
}
