/*
 * Turns the coroutine location library's fixes into this library's LocationState values as RxJava
 * observables. Live updates run in the fragment's lifecycle scope and end when the subscriber
 * disposes. Every successful fix from either path is also stored in LastLocation.
 */
package pl.norririo.library.location_provider_library.location

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.github.coneys.coroutineLocation.provider.getLastCachedLocation
import com.github.coneys.coroutineLocation.provider.observeLocation
import com.github.coneys.coroutinePermission.CoroutinePermissions
import com.google.android.gms.location.LocationRequest
import io.reactivex.Observable
import com.github.coneys.coroutineLocation.state.LocationState as Fix

/** The user's position for a fragment: location updates run while it lives and someone listens. */
class LocationProvider(private val fragment: Fragment) {

    val lastUserLocation: Observable<LocationState>
        get() = Observable.fromCallable { getLastCachedLocation().toState() }

    fun observeUserLocation(request: LocationRequest): Observable<LocationState> = Observable.create { emitter ->
        val job = fragment.lifecycleScope.observeLocation(request, CoroutinePermissions.getInstance()) {
            emitter.onNext(it.toState())
        }
        // Disposing the subscription cancels the job, which ends the location updates.
        emitter.setCancellable { job.cancel() }
    }

    private fun Fix.toState() = when (this) {
        is Fix.Success -> LocationState.Success(location).also { LastLocation.lastSuccessLocation = it }
        Fix.NoPermission -> LocationState.NoPermission
        Fix.LocationDisabled -> LocationState.LocationDisabled
        Fix.NoLocation -> LocationState.NoLocation
    }
}
