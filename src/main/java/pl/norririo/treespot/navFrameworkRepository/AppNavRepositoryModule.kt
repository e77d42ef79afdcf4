/*
 * One Koin module that makes each repository a single shared instance and wires their constructors
 * with get. The place-detail, segment and trip-detail repositories receive the place and trip
 * repositories declared here.
 */
package pl.norririo.treespot.navFrameworkRepository

import org.koin.core.module.Module
import org.koin.dsl.module
import pl.norririo.treespot.guideCommon.article.repository.ArticleRepository
import pl.norririo.treespot.guideCommon.category.repository.CategoryRepository
import pl.norririo.treespot.guideCommon.event.repository.EventRepository
import pl.norririo.treespot.guideCommon.modifier.viewRepresentation.ModifierRepresentationRepository
import pl.norririo.treespot.guideCommon.place.repository.PlaceDetailRepository
import pl.norririo.treespot.guideCommon.place.repository.PlaceRepository
import pl.norririo.treespot.guideCommon.segment.StyledSegmentsRepository
import pl.norririo.treespot.guideCommon.trip.repository.GuideTripDetailRepository
import pl.norririo.treespot.guideCommon.trip.repository.TripDetailRepository
import pl.norririo.treespot.guideCommon.trip.repository.TripRepository

/** The repositories of the guide database. */
object AppNavRepositoryModule {

    operator fun invoke(): Module = module {
        single { CategoryRepository() }
        single { PlaceRepository() }
        single { TripRepository() }
        single { EventRepository(get()) }
        single { ArticleRepository() }
        // PlaceDetailRepository receives the PlaceRepository and TripRepository singletons,
        // resolved by type.
        single { PlaceDetailRepository(get(), get()) }
        // StyledSegmentsRepository receives the TripRepository singleton above.
        single { StyledSegmentsRepository(get()) }
        // Bound to the interface type, so callers must ask for TripDetailRepository rather than
        // GuideTripDetailRepository.
        single<TripDetailRepository> { GuideTripDetailRepository(get(), get(), get()) }
        single { ModifierRepresentationRepository(get()) }
    }
}
