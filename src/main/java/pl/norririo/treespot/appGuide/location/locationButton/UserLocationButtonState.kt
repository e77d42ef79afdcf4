package pl.norririo.treespot.appGuide.location.locationButton

/**
 * The button's three states; clicks cycle through them in the declared order.
 */
enum class UserLocationButtonState {
    IDLE, FOLLOW_LOCATION, FOLLOW_ROTATION
}
