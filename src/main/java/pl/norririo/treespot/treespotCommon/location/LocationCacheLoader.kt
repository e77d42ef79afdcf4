package pl.norririo.treespot.treespotCommon.location

import com.github.coneys.coroutineLocation.provider.getLastCachedLocation
import com.github.coneys.coroutineLocation.provider.waitForLocation
import com.github.coneys.coroutineLocation.state.LocationState
import com.github.coneys.coroutinePermission.CoroutinePermissions
import com.google.android.gms.location.LocationRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object LocationCacheLoader {

    /**
     * Asks for one fix when none is cached, so that lists can show distances from the user; it
     * waits up to 10 s in the background.
     */
    fun loadIfNotCached() {
        if (getLastCachedLocation() is LocationState.Success) return
        val request = LocationRequest.create().setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
        GlobalScope.launch(Dispatchers.Main) {
            waitForLocation(request, CoroutinePermissions.getInstance(), 10)
        }
    }
}
