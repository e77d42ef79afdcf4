/*
 * Serializable choices of which item kinds the cumulative map loads, each with its modifier
 * filters; Places and Events also take a single modifier.
 */
package pl.norririo.treespot.guideCommon.cumulativeMap

import pl.norririo.treespot.guideCommon.modifier.ItemModifier
import java.io.Serializable

/** One kind of item the map loads, filtered by the modifiers (none: all). */
sealed class CumulativeMapLoadPolicy(val modifiers: List<ItemModifier>) : Serializable {

    class Places(modifiers: List<ItemModifier> = emptyList()) : CumulativeMapLoadPolicy(modifiers) {
        constructor(modifier: ItemModifier) : this(listOf(modifier))
    }

    /**
     * Trip has no single-modifier constructor, so callers pass a list.
     */
    class Trip(modifiers: List<ItemModifier> = emptyList()) : CumulativeMapLoadPolicy(modifiers)

    class Events(modifiers: List<ItemModifier> = emptyList()) : CumulativeMapLoadPolicy(modifiers) {
        constructor(modifier: ItemModifier) : this(listOf(modifier))
    }
}
