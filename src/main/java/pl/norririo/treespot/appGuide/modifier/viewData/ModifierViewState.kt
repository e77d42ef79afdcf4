/*
 * Holds the modifier representations the filter screen shows, empty until loaded.
 */
package pl.norririo.treespot.appGuide.modifier.viewData

import pl.norririo.treespot.guideCommon.modifier.viewRepresentation.ModifierViewRepresentation

data class ModifierViewState(val modifiers: List<ModifierViewRepresentation> = emptyList())
