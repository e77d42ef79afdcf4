/*
 * Holds one shared BaseLatLngAlt instance built at 1.0, 1.0.
 */
package pl.norririo.library.navigationEngine

import pl.norririo.library.latLngAlt.BaseLatLngAlt

object NativeClasses {
    val baseLatLngAlt = BaseLatLngAlt(1.0, 1.0)
}
