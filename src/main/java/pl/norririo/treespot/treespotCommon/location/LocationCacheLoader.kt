package pl.norririo.treespot.treespotCommon.location

import com.github.coneys.coroutineLocation.provider.getLastCachedLocation
import com.github.coneys.coroutineLocation.provider.waitForLocation
import com.github.coneys.coroutineLocation.state.LocationState
import com.google.android.gms.location.LocationRequest
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.treespot.coretreespotbridge.extensions.toLatLngAlt

/** Asks once for a fix when none is known, so that lists can show distances from the user. */
object LocationCacheLoader {

    fun loadIfNotCached() {
        if (getLastCachedLocation() is LocationState.Success) return
        GlobalScope.launch { waitForLocation(LocationRequest.create(), null, 30) }
    }
}

/** The user's last known position, without asking for a new one. */
fun cachedUserPosition(): LatLngAlt? = (getLastCachedLocation() as? LocationState.Success)?.location?.toLatLngAlt()
