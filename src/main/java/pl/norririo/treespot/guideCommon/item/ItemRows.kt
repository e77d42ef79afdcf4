/*
 * Reads the shared columns of item rows into ids, positions and the detail pair. loadItemDetails
 * queries the item table by id and returns the description and contact from the first row.
 */
package pl.norririo.treespot.guideCommon.item

import android.database.Cursor
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_database.double
import pl.norririo.framework.treespot_database.int
import pl.norririo.framework.treespot_database.isNull
import pl.norririo.framework.treespot_database.string
import pl.norririo.library.latLngAlt.BaseLatLngAlt
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql
import pl.norririo.treespot.treespotCommon.baseItem.EmailAddress
import pl.norririo.treespot.treespotCommon.baseItem.HtmlDescription
import pl.norririo.treespot.treespotCommon.baseItem.PhoneNumbers
import pl.norririo.treespot.treespotCommon.baseItem.Www

// Reading the item rows of ItemSqlBuilder.withSimple.

internal fun Cursor.readItemId() = ItemId(int("id"))

/**
 * A null latitude marks an item without a position. readPosition still builds a point from the
 * columns, so callers check this first.
 */
internal fun Cursor.readHasPosition() = !isNull("latitude")

internal fun Cursor.readPosition() = BaseLatLngAlt(double("latitude"), double("longitude"), double("altitude"))

/** An item's description and contact, or null when there is no such item. */
internal fun loadItemDetails(id: ItemId): Pair<HtmlDescription, ItemContact>? =
    TreespotDatabaseManager.query(RawSql("SELECT * FROM item WHERE id = ?", listOf(id.rawValue))) {
        it.run {
            // The phone column is parsed into PhoneNumbers; the other contact columns are wrapped
            // as they are read.
            HtmlDescription(string("description")) to ItemContact(
                EmailAddress(string("email")), PhoneNumbers.parse(string("phone")), Www(string("www")),
                string("postal_code"), string("city")
            )
        }
    }.firstOrNull()
