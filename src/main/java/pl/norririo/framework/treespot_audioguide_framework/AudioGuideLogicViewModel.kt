package pl.norririo.framework.treespot_audioguide_framework

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import pl.norririo.library.location_provider_library.location.LocationState

/**
 * The logic behind an audio-guide list or map: view states of type P from the user's positions.
 */
abstract class AudioGuideLogicViewModel<P> : ViewModel() {

    abstract val viewStateData: LiveData<P>

    abstract fun setLocationState(state: LocationState)

    abstract fun start()
}
