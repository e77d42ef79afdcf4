/*
 * Joins a Place with the data its detail screen needs. The Detailed members come from the private
 * contact through delegation. Position and address are read from the place, and postal code and
 * city from the contact.
 */
package pl.norririo.treespot.guideCommon.place

import pl.norririo.treespot.guideCommon.item.ItemContact
import pl.norririo.treespot.guideCommon.multimedia.ItemMultimedia
import pl.norririo.treespot.guideCommon.trip.Trip
import pl.norririo.treespot.treespotCommon.baseItem.Detailed
import pl.norririo.treespot.treespotCommon.baseItem.HtmlDescription
import pl.norririo.treespot.treespotCommon.baseItem.Placementable

/** A place with its description, contact, media and the trips that pass it. */
data class PlaceDetail(
    val place: Place,
    val description: HtmlDescription,
    val relatedTrips: List<Trip>,
    val multimedia: List<ItemMultimedia>,
    private val contact: ItemContact
) : Detailed by contact, Placementable {
    /**
     * These getters read through on every call, so they always match the wrapped place.
     */
    override val position get() = place.position
    override val hasPosition get() = place.hasPosition
    override val address get() = place.address
    /**
     * The contact is private, so callers reach postal code and city only through these overrides.
     */
    override val postalCode get() = contact.postalCode
    override val cityName get() = contact.cityName
}
