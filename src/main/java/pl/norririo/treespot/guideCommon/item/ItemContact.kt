package pl.norririo.treespot.guideCommon.item

import pl.norririo.treespot.treespotCommon.baseItem.Detailed
import pl.norririo.treespot.treespotCommon.baseItem.EmailAddress
import pl.norririo.treespot.treespotCommon.baseItem.PhoneNumbers
import pl.norririo.treespot.treespotCommon.baseItem.Www

/** An item's contact and the rest of its address. */
data class ItemContact(
    override val email: EmailAddress,
    override val numbers: PhoneNumbers,
    override val www: Www,
    val postalCode: String,
    val cityName: String
) : Detailed
