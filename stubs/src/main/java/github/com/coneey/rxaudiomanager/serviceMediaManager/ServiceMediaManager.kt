/*
 * Stand-in for RxAudioManager's ServiceMediaManager, which no registry here serves: the player that
 * the app's audio-guide service keeps. It plays as SimpleMediaManager does.
 */
package github.com.coneey.rxaudiomanager.serviceMediaManager

import android.content.Context
import github.com.coneey.rxaudiomanager.simpleMediaManager.SimpleMediaManager

class ServiceMediaManager(context: Context) : SimpleMediaManager(context)
