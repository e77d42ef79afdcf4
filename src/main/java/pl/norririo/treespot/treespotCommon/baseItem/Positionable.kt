package pl.norririo.treespot.treespotCommon.baseItem

import pl.norririo.library.latLngAlt.LatLngAlt

interface Positionable {
    val position: LatLngAlt

    /** False when the item has no place on the map; its position is then meaningless. */
    val hasPosition: Boolean get() = true
}
