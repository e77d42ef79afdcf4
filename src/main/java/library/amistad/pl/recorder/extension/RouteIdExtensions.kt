/*
 * Stores a route id in a bundle; reading gives -1 when it is absent or the bundle is null.
 */
package library.amistad.pl.recorder.extension

import android.os.Bundle

private const val ROUTE_ID = "route_id"

fun Bundle.putRouteId(id: Long): Bundle = apply { putLong(ROUTE_ID, id) }

fun Bundle?.getRouteId(): Long = this?.getLong(ROUTE_ID, -1L) ?: -1L
