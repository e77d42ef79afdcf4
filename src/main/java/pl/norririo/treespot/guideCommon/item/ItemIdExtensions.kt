package pl.norririo.treespot.guideCommon.item

import android.os.Bundle

/** The same key and type that ArgumentProcessorFragment reads as "item_id". */
internal const val ITEM_ID_KEY = "item_id"

fun Bundle.putItemId(itemId: ItemId): Bundle = apply { putInt(ITEM_ID_KEY, itemId.rawValue) }

fun Bundle.getItemId(): ItemId? = if (containsKey(ITEM_ID_KEY)) ItemId(getInt(ITEM_ID_KEY)) else null
