package pl.norririo.treespot.guideCommon.item

import pl.norririo.library.baseEntity.IdentifiableEntity
import pl.norririo.treespot.treespotCommon.baseItem.Named
import pl.norririo.treespot.treespotCommon.baseItem.Positionable

/** A guide item that can stand on the map. */
interface BaseItem : Named, Positionable, IdentifiableEntity {
    val id: ItemId

    override fun equalsById(other: IdentifiableEntity) = other is BaseItem && other.id == id
}
