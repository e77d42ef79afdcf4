package pl.norririo.treespot.application_core

import com.google.android.gms.location.LocationRequest

/** The location requests of the app: fast for navigation and reports, slow for following on the map. */
object LocationRequests {
    val fastLocationRequest: LocationRequest
        get() = LocationRequest().setInterval(2000L).setFastestInterval(1000L)
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)

    val slowLocationRequest: LocationRequest
        get() = LocationRequest().setInterval(10000L).setFastestInterval(5000L)
            .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
}
