/*
 * Contract that turns each new location into a NavigationMessage.
 */
package pl.norririo.library.navigationLibrary.navigation

import pl.norririo.library.latLngAlt.LatLngAlt

interface Navigation {

    fun updateLocation(latLngAlt: LatLngAlt): NavigationMessage

}
