/*
 * A positioned item that also has an address, a postal code and a city.
 */
package pl.norririo.treespot.treespotCommon.baseItem

interface Placementable : Positionable {
    val address: String
    val postalCode: String
    val cityName: String
}
