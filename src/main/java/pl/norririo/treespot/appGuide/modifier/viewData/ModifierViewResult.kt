/*
 * Results that turn the modifier screen's state into the next one. Loaded replaces the whole list
 * of representations. ResetToDefault keeps the list and only rewrites which choices are picked.
 */
package pl.norririo.treespot.appGuide.modifier.viewData

import pl.norririo.library.mvvm.architecture.result.ViewResult
import pl.norririo.treespot.guideCommon.modifier.ItemModifier
import pl.norririo.treespot.guideCommon.modifier.viewRepresentation.ModifierViewRepresentation

sealed class ModifierViewResult : ViewResult<ModifierViewState> {

    class Loaded(private val modifiersToCover: List<ModifierViewRepresentation>) : ModifierViewResult() {
        override fun toViewState(lastState: ModifierViewState) = lastState.copy(modifiers = modifiersToCover)
    }

    /** The same choices, picked as the default modifiers pick them. */
    class ResetToDefault(private val defaultModifiers: List<ItemModifier>) : ModifierViewResult() {
        /**
         * Each Category representation gets every category of every default Category modifier,
         * joined in order: defaults Category([a, b]) and Category([c]) select [a, b, c]. A Simple
         * is applied when some default modifier has the same class as its modifier, whatever that
         * modifier's fields hold.
         */
        override fun toViewState(lastState: ModifierViewState) = lastState.copy(modifiers = lastState.modifiers.map {
            when (it) {
                is ModifierViewRepresentation.Category -> it.copy(
                    selectedCategories = defaultModifiers.filterIsInstance<ItemModifier.Category>().flatMap { modifier -> modifier.categories }
                )
                is ModifierViewRepresentation.Simple -> it.copy(isApplied = defaultModifiers.any { modifier -> modifier::class == it.itemModifier::class })
                else -> it
            }
        })
    }
}
