/*
 * Reads a bundle's item id as a property, null when absent.
 */
package pl.norririo.treespot.guideCommon.item

import android.os.Bundle

val Bundle.itemId: ItemId? get() = getItemId()
