/*
 * Keeps the current modifiers, the places the repository returned for them, and the search query.
 * A change of modifiers fetches the places again, while a change of query only filters the held
 * list again. Both paths end in showPlaces, which publishes a new state.
 */
package pl.norririo.treespot.appGuide.place.list.view

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.launch
import pl.norririo.library.mvvm.architecture.viewModel.BaseCoroutineViewModel
import pl.norririo.treespot.appGuide.place.list.viewData.PlaceListViewState
import pl.norririo.treespot.guideCommon.category.repository.CategoryRepository
import pl.norririo.treespot.guideCommon.modifier.ItemModifier
import pl.norririo.treespot.guideCommon.place.Place
import pl.norririo.treespot.guideCommon.place.repository.PlaceRepository
import pl.norririo.treespot.treespotCommon.filter.NameQueryFilter
import pl.norririo.treespot.appGuideUi.item.cachedUserPosition

/** The places that the modifiers leave, and of them those whose name holds the query. */
class PlaceListViewModel(
    private val placeRepository: PlaceRepository,
    private val categoryRepository: CategoryRepository
) : BaseCoroutineViewModel() {

    private val mutableStateData = MutableLiveData<PlaceListViewState>()
    val stateData: LiveData<PlaceListViewState> = mutableStateData

    /**
     * Starts empty, so loadAll asks for places with no modifiers until the filter screen sets
     * some.
     */
    private val mutableItemModifierData = MutableLiveData<List<ItemModifier>>(emptyList())
    val itemModifierData: LiveData<List<ItemModifier>> = mutableItemModifierData

    val currentModifiers: List<ItemModifier> get() = mutableItemModifierData.value.orEmpty()

    /**
     * Last unfiltered repository result; the query never narrows this field.
     */
    private var places = emptyList<Place>()
    private var query = ""

    /** All places, as the filter screen set them. */
    fun loadAll() = loadWithModifiers(currentModifiers)

    /** The places of the audio guide's category. */
    fun loadOnlyAudioGuide() {
        launch {
            // The category is looked up inside the coroutine. loadWithModifiers then replaces the
            // current modifiers with that one category, so a later loadAll uses it too.
            loadWithModifiers(listOf(ItemModifier.Category(listOf(categoryRepository.getChildCategoryById(AUDIO_GUIDE_CATEGORY_ID)))))
        }
    }

    fun loadWithModifiers(modifiers: List<ItemModifier>) {
        // Set before the fetch starts, so the filter screen's defaults already show the new
        // modifiers while the places load.
        mutableItemModifierData.value = modifiers
        launch {
            places = placeRepository.getPlaces(modifiers, cachedUserPosition())
            showPlaces()
        }
    }

    fun onQuery(query: String) {
        this.query = query
        showPlaces()
    }

    private fun showPlaces() {
        // The filter gets a fresh mutable copy, so places stays whole and each new query starts
        // from the full list.
        mutableStateData.value = PlaceListViewState(NameQueryFilter(query).filterCount(places.toMutableList(), places.size))
    }

    companion object {
        const val AUDIO_GUIDE_CATEGORY_ID = 18
    }
}
