/*
 * Joins an event with the data loaded separately for its detail screen. Contact fields come from
 * the delegated ItemContact, while position and address come from the event itself.
 */
package pl.norririo.treespot.guideCommon.event

import pl.norririo.treespot.guideCommon.item.ItemContact
import pl.norririo.treespot.guideCommon.multimedia.ItemMultimedia
import pl.norririo.treespot.guideCommon.place.Place
import pl.norririo.treespot.treespotCommon.baseItem.Detailed
import pl.norririo.treespot.treespotCommon.baseItem.HtmlDescription
import pl.norririo.treespot.treespotCommon.baseItem.Placementable

/** An event with its description, contact, media and the places it is held at. */
data class EventDetail(
    val event: Event,
    val description: HtmlDescription,
    val relatedPlaces: List<Place>,
    val multimedia: List<ItemMultimedia>,
    private val contact: ItemContact
) : Detailed by contact, Placementable {
    override val position get() = event.position
    override val hasPosition get() = event.hasPosition
    override val address get() = event.address
    /**
     * Postal code and city are not part of Event, so they are taken from the contact.
     */
    override val postalCode get() = contact.postalCode
    override val cityName get() = contact.cityName
}
