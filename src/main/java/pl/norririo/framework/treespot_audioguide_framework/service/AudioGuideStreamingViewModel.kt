/*
 * Turns a trip's stream of nearby audio places into one-shot view effects, and holds a playback
 * state for the UI. doStart sets the state to NORMAL and subscribes to the trip's new-place
 * stream. While the media manager is playing, each place yields a PlaceFound effect with its
 * distance and name. Otherwise a PlaceActive effect is posted once per distinct place id.
 * startListening and resetState move the state, and resetState also forgets the last place so it
 * can be announced again.
 */
package pl.norririo.framework.treespot_audioguide_framework.service

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import github.com.coneey.rxaudiomanager.serviceMediaManager.ServiceMediaManager
import pl.norririo.library.audio_manager_library.manager.AudioguideManager
import pl.norririo.library.audio_manager_library.model.AudioPlace
import pl.norririo.library.lifecycledObject.LifecycledObject
import pl.norririo.library.mvvm.architecture.viewModel.CoroutineViewModel

class AudioGuideStreamingViewModel(private val tripId: Int, private val audioGuideManager: AudioguideManager) :
        CoroutineViewModel() {

    /**
     * Resolved on first access, not at construction, so the provider is only asked once something
     * needs the manager.
     */
    val mediaManager: ServiceMediaManager by lazy {
        ServiceMediaManagerProvider.get()
    }

    /**
     * Its id suppresses repeated PlaceActive effects for the same place; it is only set while
     * nothing is playing.
     */
    private var lastAudioPlace: AudioPlace? = null

    private val mutableAudioGuideState = MutableLiveData<AudioGuideState>()
    val audioGuideState: MutableLiveData<AudioGuideState> = mutableAudioGuideState

    private val mutableNewAudioEffect = MutableLiveData<LifecycledObject<AudioGuideStreamingViewEffect>>()
    val newAudioEffect: LiveData<LifecycledObject<AudioGuideStreamingViewEffect>> = mutableNewAudioEffect

    override fun doStart() {
        mutableAudioGuideState.postValue(AudioGuideState.NORMAL)
        startObserving(tripId)
    }

    private fun startObserving(tripId: Int) {
        audioGuideManager.ActiveTripManager(tripId).observeNewAudioPlace()
                .observe(this, Observer {
                    // During playback places are reported without deduplication and lastAudioPlace
                    // is left unchanged, so a place seen while playing can still become active
                    // later.
                    if (mediaManager.isPlaying()){
                        mutableNewAudioEffect.postValue(
                                LifecycledObject(
                                        AudioGuideStreamingViewEffect.PlaceFound(it.getDistance(), it.name)
                                )
                        )
                    } else {
                        // Only announce a place that differs from the last one shown
                        if (!audioPlacesAreEqual(lastAudioPlace, it)){
                            lastAudioPlace = it
                            mutableNewAudioEffect.postValue(
                                    LifecycledObject(
                                            AudioGuideStreamingViewEffect.PlaceActive(it)
                                    )
                            )
                        }
                    }
                })
    }

    fun startListening(){
        mutableAudioGuideState.postValue(
                AudioGuideState.LISTENING
        )
    }

    private fun audioPlacesAreEqual(oldAudioPlace: AudioPlace?, newAudioPlace: AudioPlace): Boolean {
        // A null old place never matches, so the first place after start or reset is always
        // announced.
        return oldAudioPlace != null && oldAudioPlace.id == newAudioPlace.id
    }

    fun resetState() {
        mutableAudioGuideState.postValue(AudioGuideState.NORMAL)
        lastAudioPlace = null
    }
}
