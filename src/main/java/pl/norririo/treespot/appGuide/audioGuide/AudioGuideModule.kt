/*
 * Koin module that provides one shared AudioguideManager and an AudioGuideViewModel per view model
 * request. Callers get it by invoking the object, which returns the same prebuilt module each
 * time.
 */
package pl.norririo.treespot.appGuide.audioGuide

import com.github.coneys.coroutinePermission.CoroutinePermissions
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import pl.norririo.library.audio_manager_library.database.audio_trip.AudioTripRepository
import pl.norririo.library.audio_manager_library.database.current_place.CurrentPlacesRepository
import pl.norririo.library.audio_manager_library.database.visited_places.VisitedPlacesRepository
import pl.norririo.library.audio_manager_library.manager.AudioguideManager
import pl.norririo.treespot.guideCommon.category.repository.CategoryRepository

object AudioGuideModule {

    operator fun invoke() = audioGuideModule

    private val audioGuideModule = module {
        // Koin resolves all three repositories through get(), so each must be registered in some
        // loaded module, or creation fails.
        single { AudioguideManager(get<AudioTripRepository>(), get<VisitedPlacesRepository>(), get<CurrentPlacesRepository>()) }
        viewModel { AudioGuideViewModel(CoroutinePermissions.instance,  get<CategoryRepository>()) }
    }
}
