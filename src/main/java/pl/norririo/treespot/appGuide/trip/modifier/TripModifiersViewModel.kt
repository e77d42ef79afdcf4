/*
 * The modifier view model of the trip list: ItemModifiersViewModel with the category type fixed to
 * TRIP and the representation repository passed through.
 */
package pl.norririo.treespot.appGuide.trip.modifier

import pl.norririo.treespot.appGuide.modifier.ItemModifiersViewModel
import pl.norririo.treespot.coretreespotbridge.category.CategoryType
import pl.norririo.treespot.guideCommon.modifier.viewRepresentation.ModifierRepresentationRepository

class TripModifiersViewModel(modifierRepresentationRepository: ModifierRepresentationRepository) :
    ItemModifiersViewModel(modifierRepresentationRepository, CategoryType.TRIP)
