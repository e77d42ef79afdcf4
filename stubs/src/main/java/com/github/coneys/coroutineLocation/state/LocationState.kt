/*
 * Stand-in for CoroutineLocation's location state (com.github.coneys.coroutineLocation), which no
 * registry here serves: the outcome of asking for the device's position.
 */
package com.github.coneys.coroutineLocation.state

import android.location.Location

sealed class LocationState {
    data class Success(val location: Location) : LocationState()
    object NoPermission : LocationState()
    object LocationDisabled : LocationState()
    object NoLocation : LocationState()
}
