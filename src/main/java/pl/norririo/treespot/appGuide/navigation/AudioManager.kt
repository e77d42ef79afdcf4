package pl.norririo.treespot.appGuide.navigation

import pl.norririo.framework.core_treespot_framework.router.navigation.RouteCommand
import pl.norririo.framework.core_treespot_framework.router.navigation.RouteSoundSet
import pl.norririo.framework.core_treespot_framework.router.navigation.RouteSoundType
import pl.norririo.library.navigationLibrary.state.NavigationState
import pl.norririo.treespot.coretreespotbridge.router.point.RoutePointType
import kotlin.math.abs

class AudioManager(
    sounds:List<RouteSoundSet>
) {
    /**
     * A new list is only read on the next updateAudio call that passes the distance check.
     */
    var sounds = sounds
        set(value) {field = value}

    //This value is added and subtracted from current distance during calculation sound for current distance
    // for exmample is tolerance is 10, and distance is 55, then sounds that are played currently
    // are all between 65.0 and 45.0 (55 - 10) < sound.distanceAtRoute < (55 + 10)
    private val tolerance = 15

    //Current sounds list
    private val audioList: MutableList<RouteSoundSet> = mutableListOf()
    /**
     * This is the snapshot of pending sounds taken when the user first leaves the route. It is
     * restored and emptied once the user is back on the route.
     */
    private val cachedAudioList: MutableList<RouteSoundSet> = mutableListOf()

    //Value of distance to compare when after state changing it indicates if audio playing should change
    private var lastDistance = 0.0

    //Current navigation state
    private var lastNavigationState: NavigationState = NavigationState.NotStarted

    //This should be called whenever location of user is changed
    fun updateAudio(
        state: NavigationState,
        distance: Double
    ) {
        //We only update sound if distance changed by more than tolerance or distance is zero
        if (abs(distance - lastDistance) > tolerance || distance == 0.0) {
            //Sound updating logic
            //1. when new state is out of route and last state wasn't then add out of route sound
            //to audio list and save previous list
            //2  when new state is not out of route and last state is then restore saved in 1 audio
            //list
            //3. Otherwise when route is not out of route and lastState isn't either then update audio based on location
            if (state == NavigationState.OutOfRoute && lastNavigationState != NavigationState.OutOfRoute) {
                //1
                cachedAudioList.clear()
                // The snapshot is taken before the warning is added, so restoring it later does
                // not replay the out-of-route sound.
                cachedAudioList.addAll(audioList)
                // Zero angle and distance, because only the OUT_OF_ROUTE sound of this entry is
                // used.
                val cmd = RouteCommand(RoutePointType.NORMAL, 0.0, 0.0)
                val sound = RouteSoundSet(cmd, RouteSoundType.NO_SOUND)
                sound.soundsCollection.add(RouteSoundType.OUT_OF_ROUTE)
                audioList.add(sound)
            } else if (state != NavigationState.OutOfRoute) {
                //2 and 3
                //We replace audio list with the one saved when user went out of route, if any
                audioList.clear()
                audioList.addAll(cachedAudioList)
                cachedAudioList.clear()
            //Check what sounds should be played right now based on currently added playlist
            for (sound in sounds) {
                // The comparison is strict. With distance 100 and tolerance 15, sounds at 85.0 and
                // 115.0 are skipped and one at 90.0 is added.
                if (abs((distance - sound.distanceAtRoute)) < tolerance) {
                    audioList.add(sound)
                }
            }
        }

            //As a last step we store last navigation state and last distance
            lastNavigationState = state
            // Stored only here, so the threshold compares with the last call that updated the
            // audio, and short steps add up.
            lastDistance = distance
        }
    }

    /**
     * Drains the pending sounds. Each entry is returned once, and a second call with no update in
     * between returns an empty list.
     */
    fun getAudio():List<RouteSoundSet> {
        val audio = mutableListOf<RouteSoundSet>()
        audio.addAll(audioList)
        audioList.clear()
        // What is played now is not restored when the user comes back on the route.
        cachedAudioList.removeAll(audio)
        return audio
    }
}
