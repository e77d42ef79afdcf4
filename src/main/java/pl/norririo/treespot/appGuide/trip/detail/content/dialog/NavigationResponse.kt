/*
 * Choices that NavigationDialog reports through onNavigationSelected.
 */
package pl.norririo.treespot.appGuide.trip.detail.content.dialog

internal enum class NavigationResponse {
	GOOGLE_MAPS, TO_TRIP_BY_ROUTER
}
