/*
 * View model of the events filter screen: the shared item-modifiers behaviour bound to the EVENT
 * category.
 */
package pl.norririo.treespot.appGuide.event.modifier

import pl.norririo.treespot.appGuide.modifier.ItemModifiersViewModel
import pl.norririo.treespot.coretreespotbridge.category.CategoryType
import pl.norririo.treespot.guideCommon.modifier.viewRepresentation.ModifierRepresentationRepository

class EventModifiersViewModel(modifierRepresentationRepository: ModifierRepresentationRepository) :
    ItemModifiersViewModel(modifierRepresentationRepository, CategoryType.EVENT)
