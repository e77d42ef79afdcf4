/*
 * Turns the modifier events of ModifiersViewModel into a view state for a category's filter
 * screen. Each event becomes a ModifierViewResult on mutableResultData. scanMap folds that result
 * into the state, starting from an empty ModifierViewState. EventModifiersViewModel binds it to
 * events.
 */
package pl.norririo.treespot.appGuide.modifier

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import pl.norririo.library.mvvm.architecture.liveData.scanMap
import pl.norririo.treespot.appGuide.modifier.viewData.ModifierViewResult
import pl.norririo.treespot.appGuide.modifier.viewData.ModifierViewState
import pl.norririo.treespot.coretreespotbridge.category.CategoryType
import pl.norririo.treespot.guideCommon.modifier.ItemModifier
import pl.norririo.treespot.guideCommon.modifier.ModifiersViewModel
import pl.norririo.treespot.guideCommon.modifier.viewRepresentation.ModifierRepresentationRepository
import pl.norririo.treespot.guideCommon.modifier.viewRepresentation.ModifierViewRepresentation

/** The filter screen of a list of items of [categoryType]: what it shows, as the modifiers set it. */
open class ItemModifiersViewModel(
    modifierRepresentationRepository: ModifierRepresentationRepository,
    override val categoryType: CategoryType
) : ModifiersViewModel(modifierRepresentationRepository) {

    /**
     * Private; results arrive only through the two overrides below.
     */
    private val mutableResultData = MutableLiveData<ModifierViewResult>()
    private val mutableViewStateData = MediatorLiveData<ModifierViewState>()
    val viewStateData: LiveData<ModifierViewState> = mutableViewStateData

    init {
        // Each result builds the next state from the last one, in the order the results arrive.
        mutableViewStateData.scanMap(ModifierViewState(), mutableResultData) { state, result -> result.toViewState(state) }
    }

    override fun onModifiersLoaded(representations: List<ModifierViewRepresentation>, modifiers: List<ItemModifier>) {
        // postValue may be called from any thread. If two posts land before the main thread runs,
        // only the last is folded.
        mutableResultData.postValue(ModifierViewResult.Loaded(representations))
    }

    override fun clearModifiers(defaultModifiers: List<ItemModifier>) {
        // setValue applies at once on the main thread. A post still pending from a load lands
        // after it, and is folded on top of the reset.
        mutableResultData.value = ModifierViewResult.ResetToDefault(defaultModifiers)
    }
}
