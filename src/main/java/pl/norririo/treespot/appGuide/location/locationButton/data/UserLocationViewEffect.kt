/*
 * One-off effects of the user-location button: three failure notices and two camera moves.
 * ShowUserPosition also turns on the map's my-location layer.
 */
package pl.norririo.treespot.appGuide.location.locationButton.data

import pl.norririo.map_engine.cameraUpdate.CameraPositionUpdate

sealed class UserLocationViewEffect {
    object LocationDisabled : UserLocationViewEffect()
    object NoPermission : UserLocationViewEffect()
    object NoLocationFound : UserLocationViewEffect()
    class MoveMapToCameraUpdate(val update: CameraPositionUpdate) : UserLocationViewEffect()
    class ShowUserPosition(val update: CameraPositionUpdate) : UserLocationViewEffect()
}
