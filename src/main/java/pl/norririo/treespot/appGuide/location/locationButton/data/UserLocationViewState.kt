package pl.norririo.treespot.appGuide.location.locationButton.data

import pl.norririo.treespot.appGuide.location.locationButton.UserLocationButtonState

/** [rotation] turns the compass to the north, in degrees. */
data class UserLocationViewState(
    val buttonState: UserLocationButtonState = UserLocationButtonState.IDLE,
    val rotation: Float = 0f
)
