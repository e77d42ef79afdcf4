/*
 * Holds the view state for the map's modifier screen and fixes its category type to PLACE. Results
 * are pushed into mutableResultData. scanMap combines each result with the previous state,
 * starting from an empty ModifierViewState, and publishes the outcome on viewStateData.
 */
package pl.norririo.treespot.appGuide.map2.cumulative.modifier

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

class MapModifiersViewModel(modifierRepresentationRepository: ModifierRepresentationRepository) :
    ModifiersViewModel(modifierRepresentationRepository) {

    private val mutableViewStateData = MediatorLiveData<ModifierViewState>()
    val viewStateData: LiveData<ModifierViewState> = mutableViewStateData

    override val categoryType: CategoryType
        get() = CategoryType.PLACE

    private val mutableResultData = MutableLiveData<ModifierViewResult>()

    init {
        // Each result's toViewState receives the last state, so a result can build on what is
        // already shown.
        mutableViewStateData.scanMap(
            ModifierViewState(),
            mutableResultData,
            ::mapToViewState
        )
    }

    private fun mapToViewState(
        lastState: ModifierViewState,
        result: ModifierViewResult
    ): ModifierViewState {
        return result.toViewState(lastState)
    }

    override fun onModifiersLoaded(
        representations: List<ModifierViewRepresentation>,
        modifiers: List<ItemModifier>
    ) {
        // postValue may be called from a background thread; several quick posts can collapse so
        // that only the last one is delivered.
        mutableResultData.postValue(ModifierViewResult.Loaded(modifiersToCover = representations))
    }

    override fun clearModifiers(defaultModifiers:List<ItemModifier>){
        // This is a direct assignment, so it must run on the main thread, which the fragment's
        // click handler satisfies.
        mutableResultData.value = ModifierViewResult.ResetToDefault(defaultModifiers)
    }
}
