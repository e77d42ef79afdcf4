/*
 * Closed set of navigation states: singleton objects for the fixed states, plus Navigating, which
 * carries a Distance value.
 */
package pl.norririo.library.navigationLibrary.state

import pl.norririo.library.units.distance.Distance

sealed class NavigationState {

    /**
     * True for every state except NotStarted, including Finished and the permission and location
     * states.
     */
    internal fun isStarted(): Boolean = this !is NotStarted

    object NotStarted : NavigationState()
    object Started : NavigationState()
    object Finished : NavigationState()

    object NoPermission : NavigationState()
    object NoLocation : NavigationState()
    object LocationDisabled : NavigationState()

    object OutOfRoute : NavigationState()

    data class Navigating(
        val wholeDistanceToFinish: Distance
    ) : NavigationState()
}
