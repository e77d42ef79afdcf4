/*
 * Stores an item's slug in a Bundle and reads it back, both under one key.
 */
package pl.norririo.framework.guide.extensions

import android.os.Bundle

private const val SLUG_KEY = "slug"

fun Bundle.putSlug(slug: String): Bundle = apply { putString(SLUG_KEY, slug) }

fun Bundle.getSlug(): String? = getString(SLUG_KEY)
