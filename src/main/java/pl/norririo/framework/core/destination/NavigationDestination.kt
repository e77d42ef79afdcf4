package pl.norririo.framework.core.destination

import android.os.Bundle

// The key the app's own singleStack navigation extensions use, so both read each other's bundles.
private const val NAV_DEST_KEY = "NAV_DEST_KEY"

fun Bundle.putNavigationDestination(destinationId: Int): Bundle = apply { putInt(NAV_DEST_KEY, destinationId) }

/**
 * -1 when no destination was stored.
 */
fun Bundle.getNavigationDestination() = getInt(NAV_DEST_KEY, -1)
