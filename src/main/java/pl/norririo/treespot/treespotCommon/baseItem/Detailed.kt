package pl.norririo.treespot.treespotCommon.baseItem

/** An item's contact: e-mail, phone numbers and web site, each possibly empty. */
interface Detailed {
    val email: EmailAddress
    val numbers: PhoneNumbers
    val www: Www
}
