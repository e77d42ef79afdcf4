package pl.norririo.treespot.guideCommon.modifier

import kotlinx.coroutines.launch
import pl.norririo.library.mvvm.architecture.viewModel.BaseCoroutineViewModel
import pl.norririo.treespot.coretreespotbridge.category.CategoryType
import pl.norririo.treespot.guideCommon.modifier.viewRepresentation.ModifierRepresentationRepository
import pl.norririo.treespot.guideCommon.modifier.viewRepresentation.ModifierViewRepresentation

/** The view model of a filter screen for items of [categoryType]. */
abstract class ModifiersViewModel(private val modifierRepository: ModifierRepresentationRepository) :
    BaseCoroutineViewModel() {

    abstract val categoryType: CategoryType

    /** The modifiers as the user left them on the screen, kept while it is away. */
    var snapshot: List<ItemModifier> = emptyList()

    fun loadForModifiers(modifiers: List<ItemModifier>) {
        launch {
            onModifiersLoaded(modifierRepository.getRepresentations(categoryType, modifiers), modifiers)
        }
    }

    protected abstract fun onModifiersLoaded(representations: List<ModifierViewRepresentation>, modifiers: List<ItemModifier>)

    abstract fun clearModifiers(defaultModifiers: List<ItemModifier>)
}
