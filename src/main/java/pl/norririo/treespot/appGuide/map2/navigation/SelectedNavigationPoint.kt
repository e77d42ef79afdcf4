package pl.norririo.treespot.appGuide.map2.navigation

import pl.norririo.library.latLngAlt.LatLngAlt

/** A start or end of a route: a position, or a message saying why there is none. */
sealed class SelectedNavigationPoint(val isCorrect: Boolean) {
    abstract val name: String

    data class Position(val position: LatLngAlt, override val name: String) : SelectedNavigationPoint(true)

    data class Message(override val name: String) : SelectedNavigationPoint(false)
}
