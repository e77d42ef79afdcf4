/*
 * Stand-in for the Google Maps SDK's CameraUpdate (a camera move, made by CameraUpdateFactory),
 * which no registry here serves.
 */
package com.google.android.gms.maps

import com.google.android.gms.maps.model.CameraPosition

class CameraUpdate internal constructor(internal val position: (GoogleMap) -> CameraPosition)
