package pl.norririo.treespot.treespotCommon.location

import com.github.coneys.coroutineLocation.state.LocationState
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.treespot.coretreespotbridge.extensions.toLatLngAlt as locationToLatLngAlt

/** The position of a fix; null when there is none. */
fun LocationState.toLatLngAlt(): LatLngAlt? = (this as? LocationState.Success)?.location?.locationToLatLngAlt()
