package pl.norririo.library.location_provider_library.location

import com.google.android.gms.location.LocationRequest
import io.reactivex.Observable

/** Something that gives the user's position: the last one known, or each one as it comes. */
interface CustomLocationProvider {
    fun getLastUserLocation(): Observable<LocationState>

    fun observeUserLocation(
        request: LocationRequest = LocationRequest().setInterval(5000L).setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
    ): Observable<LocationState>
}
