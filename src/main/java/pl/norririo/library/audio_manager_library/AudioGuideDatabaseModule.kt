/*
 * Koin module that makes one AudioGuideDatabase and builds the two SQL repositories on it;
 * CurrentPlacesRepository keeps its state in memory, so being single means every user shares the
 * same maps.
 */
package pl.norririo.library.audio_manager_library

import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import pl.norririo.library.audio_manager_library.database.AudioGuideDatabase
import pl.norririo.library.audio_manager_library.database.audio_trip.AudioTripRepository
import pl.norririo.library.audio_manager_library.database.current_place.CurrentPlacesRepository
import pl.norririo.library.audio_manager_library.database.visited_places.VisitedPlacesRepository

/**
 * The audio guide's repositories, on one database.
 */
object AudioGuideDatabaseModule {

    operator fun invoke() = module {
        single { AudioGuideDatabase(androidContext()) }
        single { AudioTripRepository(get()) }
        single { VisitedPlacesRepository(get()) }
        single { CurrentPlacesRepository() }
    }
}
