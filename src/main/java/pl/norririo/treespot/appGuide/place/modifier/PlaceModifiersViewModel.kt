/*
 * Modifier view model of places: ItemModifiersViewModel fixed to CategoryType.PLACE, with the
 * repository passed on.
 */
package pl.norririo.treespot.appGuide.place.modifier

import pl.norririo.treespot.appGuide.modifier.ItemModifiersViewModel
import pl.norririo.treespot.coretreespotbridge.category.CategoryType
import pl.norririo.treespot.guideCommon.modifier.viewRepresentation.ModifierRepresentationRepository

class PlaceModifiersViewModel(modifierRepresentationRepository: ModifierRepresentationRepository) :
    ItemModifiersViewModel(modifierRepresentationRepository, CategoryType.PLACE)
