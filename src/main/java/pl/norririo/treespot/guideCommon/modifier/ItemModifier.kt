package pl.norririo.treespot.guideCommon.modifier

import pl.norririo.treespot.guideCommon.item.ItemId
import java.io.Serializable
import pl.norririo.library.units.distance.Distance as Length
import pl.norririo.treespot.guideCommon.category.Category as ItemCategory
import kotlin.time.Duration as Time

/**
 * A filter or an order for a list of items. Open to more kinds: screens handle only the ones they
 * show.
 */
abstract class ItemModifier : Serializable {

    data class Id(val itemId: ItemId) : ItemModifier()

    /** Items in any of the categories; none given means no filter. */
    data class Category(val categories: List<ItemCategory.Child>) : ItemModifier()

    sealed class Sort : ItemModifier() {
        object Name : Sort()
        object StartDate : Sort()

        /** Nearest to the user first. */
        object UserLocation : Sort()
    }

    /** Trips of this length. */
    data class Distance(val from: Length, val to: Length) : ItemModifier()

    /** Trips of this duration. */
    data class Duration(val from: Time, val to: Time) : ItemModifier()
}
