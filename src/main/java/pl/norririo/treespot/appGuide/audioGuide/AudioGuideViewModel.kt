/*
 * Asks for the location permission and builds the map load policy for the audio guide category.
 * Each call runs its work in a coroutine on this view model and posts the outcome, wrapped as a
 * LifecycledObject, on its own LiveData for the view to observe.
 */
package pl.norririo.treespot.appGuide.audioGuide

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.github.coneys.coroutinePermission.staticPermission.SuspendPermissions

import kotlinx.coroutines.launch

import pl.norririo.library.lifecycledObject.LifecycledObject
import pl.norririo.library.mvvm.architecture.liveData.postEvent
import pl.norririo.library.mvvm.architecture.viewModel.BaseCoroutineViewModel
import pl.norririo.treespot.application_core.ProjectConstants
import pl.norririo.treespot.guideCommon.category.repository.CategoryRepository
import pl.norririo.treespot.guideCommon.cumulativeMap.CumulativeMapLoadPolicy
import pl.norririo.treespot.guideCommon.modifier.ItemModifier

class AudioGuideViewModel(private val permissions: SuspendPermissions, private val categoryRepository: CategoryRepository) : BaseCoroutineViewModel() {

    private val mutablePermissionsLiveEvent = MutableLiveData<LifecycledObject<Boolean>>()
    val permissionsLiveEvent: LiveData<LifecycledObject<Boolean>> = mutablePermissionsLiveEvent

    private val mutableCumulativeMapLoadPolicyLiveEvent = MutableLiveData<LifecycledObject<CumulativeMapLoadPolicy>>()
    val cumulativeMapLoadPolicyLiveEvent: LiveData<LifecycledObject<CumulativeMapLoadPolicy>> = mutableCumulativeMapLoadPolicyLiveEvent

    fun askForPermission() {
        launch {
            // Suspends until the permission request completes; the posted Boolean is true only
            // when location was granted.
            val isGranted = permissions.requestLocation()
            mutablePermissionsLiveEvent.postEvent(isGranted)
        }
    }

    fun loadMapPolicy() {
        launch {
            // The category is looked up by a fixed id from ProjectConstants, so the map shows this
            // one category whatever the caller passes.
            val category = categoryRepository.getChildCategoryById(ProjectConstants.audioGuideCategoryId)

            // The single category goes into a one-element list, so only places of that category
            // are loaded.
            val policy = CumulativeMapLoadPolicy.Places(ItemModifier.Category(listOf(category)))
            mutableCumulativeMapLoadPolicyLiveEvent.postEvent(policy)
        }
    }
}
