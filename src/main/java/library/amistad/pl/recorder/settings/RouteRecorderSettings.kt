package library.amistad.pl.recorder.settings

import com.google.android.gms.location.LocationRequest

/**
 * [minDistance] in metres between two recorded points; [locationRequest] gives the fix interval.
 */
class RouteRecorderSettings(val minDistance: Float, val locationRequest: LocationRequest)
