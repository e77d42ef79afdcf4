/*
 * Stand-in for CoroutineLocation's provider functions, which no registry here serves, on Android's
 * LocationManager: GPS first for high-accuracy requests, else the network provider first, as the
 * granted permission allows. Every fix that arrives is kept as the cached location, for as long as
 * its application lives.
 */
package com.github.coneys.coroutineLocation.provider

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import com.github.coneys.coroutineLocation.state.LocationState
import com.github.coneys.coroutinePermission.CoroutinePermissions
import com.github.coneys.coroutinePermission.applicationContext
import com.github.coneys.coroutinePermission.staticPermission.SuspendPermissions
import com.google.android.gms.location.LocationRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

@Volatile
private var cached: Pair<Context, Location>? = null

private val locationManager get() = applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager

/** The last fix that arrived here, else the newest that Android keeps; asks for no permission. */
fun getLastCachedLocation(): LocationState {
    cached?.takeIf { it.first === applicationContext }?.let { return LocationState.Success(it.second) }
    return lastKnownLocation()
}

@get:JvmName("lastCachedLocation")
val lastCachedLocation: LocationState
    get() = getLastCachedLocation()

/** Asks for the location permission first. */
suspend fun SuspendPermissions.getLastLocation(): LocationState =
    if (requestLocation()) lastKnownLocation() else LocationState.NoPermission

/**
 * The first fix within [waitTimeInSeconds], else NoLocation. Without [permissions] the permission
 * is only checked, not asked for.
 */
suspend fun waitForLocation(request: LocationRequest, permissions: SuspendPermissions?, waitTimeInSeconds: Int): LocationState {
    refusal(request, permissions)?.let { return it }
    return withTimeoutOrNull(waitTimeInSeconds * 1000L) { updates(request).first() } ?: LocationState.NoLocation
}

@JvmName("waitForRequestedLocation")
suspend fun LocationRequest.waitForLocation(permissions: SuspendPermissions?, waitTimeInSeconds: Int) =
    waitForLocation(this, permissions, waitTimeInSeconds)

/** Hands each fix, and LocationDisabled when the provider is switched off, to [onState] until the job ends. */
fun CoroutineScope.observeLocation(
    request: LocationRequest,
    permissions: SuspendPermissions?,
    onState: (LocationState) -> Unit
): Job = launch {
    val refusal = refusal(request, permissions)
    if (refusal != null) onState(refusal) else updates(request).collect { onState(it) }
}

/** Why the request can't start (no permission, no enabled provider), or null when it can. */
private suspend fun refusal(request: LocationRequest, permissions: SuspendPermissions?): LocationState? = when {
    permissions?.requestLocation() == false -> LocationState.NoPermission
    !isGranted(Manifest.permission.ACCESS_FINE_LOCATION) && !isGranted(Manifest.permission.ACCESS_COARSE_LOCATION) ->
        LocationState.NoPermission
    provider(request) == null -> LocationState.LocationDisabled
    else -> null
}

private fun isGranted(permission: String) = CoroutinePermissions.getInstance().isGranted(permission)

/** GPS needs fine location; an enabled provider of the two, in the order the priority gives. */
private fun provider(request: LocationRequest): String? {
    val gpsFirst = request.priority == LocationRequest.PRIORITY_HIGH_ACCURACY
    val order = if (gpsFirst) listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
    else listOf(LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER)
    return order.firstOrNull { provider ->
        (provider != LocationManager.GPS_PROVIDER || isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) &&
            provider in locationManager.allProviders && locationManager.isProviderEnabled(provider)
    }
}

private fun updates(request: LocationRequest) = callbackFlow {
    val listener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            cached = applicationContext to location
            trySend(LocationState.Success(location))
        }

        override fun onProviderDisabled(provider: String) {
            trySend(LocationState.LocationDisabled)
        }
    }
    locationManager.requestLocationUpdates(
        provider(request) ?: LocationManager.PASSIVE_PROVIDER, request.interval, request.smallestDisplacement, listener, Looper.getMainLooper()
    )
    awaitClose { locationManager.removeUpdates(listener) }
}

private fun lastKnownLocation(): LocationState {
    val locations = try {
        locationManager.allProviders.mapNotNull(locationManager::getLastKnownLocation)
    } catch (e: SecurityException) {
        return LocationState.NoPermission
    }
    return locations.maxByOrNull { it.time }?.let { LocationState.Success(it) } ?: LocationState.NoLocation
}
