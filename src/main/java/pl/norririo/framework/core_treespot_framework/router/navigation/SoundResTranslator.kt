/*
 * Picks the raw audio resource to play for each navigation sound type. The when covers every
 * RouteSoundType value with no else branch, so a new enum value will not compile until it gets a
 * resource here.
 */
package pl.norririo.framework.core_treespot_framework.router.navigation

import android.content.Context
import pl.norririo.treespot.appGuide.R

/** The raw sound resource of each sound type; NO_SOUND has none (0). */
class SoundResTranslator(private val context: Context) {
    fun translate(type: RouteSoundType): Int = when (type) {
        // Players must skip 0, as it names no resource; RouteSoundSet already drops NO_SOUND from
        // its list.
        RouteSoundType.NO_SOUND -> 0
        RouteSoundType.OUT_OF_ROUTE -> R.raw.navigation_out_of_route
        RouteSoundType.DISTANCE_0 -> R.raw.navigation_now
        RouteSoundType.DISTANCE_50 -> R.raw.navigation_in_50_m
        RouteSoundType.DISTANCE_100 -> R.raw.navigation_in_100_m
        RouteSoundType.DISTANCE_200 -> R.raw.navigation_in_200_m
        RouteSoundType.DISTANCE_500 -> R.raw.navigation_in_500_m
        RouteSoundType.DISTANCE_1000 -> R.raw.navigation_in_1000_m
        RouteSoundType.TURN_LEFT -> R.raw.navigation_turn_left
        RouteSoundType.TURN_RIGHT -> R.raw.navigation_turn_right
        RouteSoundType.GO_STRAIGHT -> R.raw.navigation_straight
        RouteSoundType.FINISH -> R.raw.navigation_finish
    }
}
