/*
 * Keeps the button state in one field and mirrors it into stateData. setButtonState is the only
 * path for transitions, and it starts or stops location following and the compass. Location
 * effects reach the map through effectData, which the follow-location controller writes into.
 * Compass readings arrive as heading callbacks and become rotation updates.
 */
package pl.norririo.treespot.appGuide.location.locationButton

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.github.coneys.coroutinePermission.staticPermission.SuspendPermissions
import pl.norririo.library.lifecycledObject.LifecycledObject
import pl.norririo.library.mvvm.architecture.liveData.changeValue
import pl.norririo.library.mvvm.architecture.viewModel.BaseCoroutineViewModel
import pl.norririo.treespot.appGuide.location.locationButton.data.UserLocationViewEffect
import pl.norririo.treespot.appGuide.location.locationButton.data.UserLocationViewState

/**
 * The user-location button: idle, following the user's position, or following it with the
 * compass. Each click moves to the next state; losing the location drops back to idle.
 */
class UserLocationViewModel(
    permissions: SuspendPermissions,
    private val followRotationController: FollowRotationController
) : BaseCoroutineViewModel() {

    /**
     * The field, not the LiveData, is what setButtonState reads. It is always changed through
     * update.
     */
    private var state = UserLocationViewState()
    private val mutableStateData = MutableLiveData(state)
    val stateData: LiveData<UserLocationViewState> = mutableStateData

    private val mutableEffectData = MutableLiveData<LifecycledObject<UserLocationViewEffect>>()
    val effectData: LiveData<LifecycledObject<UserLocationViewEffect>> = mutableEffectData

    /**
     * Receives the effect stream to post into, plus a callback that returns the button to IDLE.
     */
    private val followLocationController = FollowLocationController(
        mutableEffectData, permissions, { setButtonState(UserLocationButtonState.IDLE) }, this
    )

    fun onUserLocationButtonClicked() = setButtonState(
        when (state.buttonState) {
            UserLocationButtonState.IDLE -> UserLocationButtonState.FOLLOW_LOCATION
            UserLocationButtonState.FOLLOW_LOCATION -> UserLocationButtonState.FOLLOW_ROTATION
            UserLocationButtonState.FOLLOW_ROTATION -> UserLocationButtonState.IDLE
        }
    )

    /**
     * Shares its lock with update, so a transition and a compass reading never interleave.
     */
    @Synchronized
    fun setButtonState(buttonState: UserLocationButtonState) {
        val last = state.buttonState
        // Asking for the current state is a no-op, so repeated IDLE requests from map gestures
        // change nothing.
        if (buttonState == last) return
        // A fresh state carries the default rotation 0, so every transition resets the rotation.
        update(UserLocationViewState(buttonState))
        // Observation starts only when leaving IDLE, so FOLLOW_LOCATION to FOLLOW_ROTATION does
        // not start it twice.
        if (last == UserLocationButtonState.IDLE) followLocationController.observeUserLocation()
        when (buttonState) {
            UserLocationButtonState.IDLE -> followLocationController.stop()
            // The heading is negated. For example, heading 90 (facing east) gives rotation -90.
            UserLocationButtonState.FOLLOW_ROTATION -> followRotationController.start { heading ->
                update(state.copy(rotation = -heading))
            }
            UserLocationButtonState.FOLLOW_LOCATION -> Unit
        }
        // The compass stops only after the new state is applied. The new state cannot be
        // FOLLOW_ROTATION here, because equal states returned early.
        if (last == UserLocationButtonState.FOLLOW_ROTATION) followRotationController.stop()
    }

    @Synchronized
    private fun update(newState: UserLocationViewState) {
        state = newState
        mutableStateData.changeValue(newState)
    }

    override fun onCleared() {
        super.onCleared()
        // Unregisters the sensor listener, so it does not outlive the view model.
        followRotationController.stop()
    }
}
