/*
 * The property form of getSlug: the bundle's slug, or null when it has none.
 */
package pl.norririo.framework.guide.extensions

import android.os.Bundle

val Bundle.slug: String? get() = getSlug()
