/*
 * Stand-in for RxAudioManager's MediaManagerFactory, which no registry here serves: a new player
 * for each caller.
 */
package github.com.coneey.rxaudiomanager

import android.content.Context
import github.com.coneey.rxaudiomanager.simpleMediaManager.SimpleMediaManager

object MediaManagerFactory {
    @JvmStatic
    fun getMediaManager(context: Context) = SimpleMediaManager(context)
}
