/*
 * Registers the app guide's screen view models and a few shared services in a Koin module. Each
 * `viewModel` block builds a fresh instance scoped to its Android owner, pulling repositories from
 * the Koin graph with `get`. The `single` blocks create one shared instance each and also expose
 * it under an interface type, which is how the navigation and location view models receive their
 * search repository and rotation controller. Definitions are resolved lazily, so their order in
 * the block does not matter.
 */
package pl.norririo.treespot.appGuide.moduleConfiguration

import com.github.coneys.coroutinePermission.CoroutinePermissions

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.bind
import org.koin.dsl.module

import pl.norririo.framework.core_database.databaseManager.DatabaseUpdateTime
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.treespot.appGuide.event.detail.EventDetailViewModel
import pl.norririo.treespot.appGuide.event.list.view.EventListViewModel
import pl.norririo.treespot.appGuide.event.modifier.EventModifiersViewModel
import pl.norririo.treespot.appGuide.home.HomeViewModel
import pl.norririo.treespot.appGuide.home.RegulationsPreferences
import pl.norririo.treespot.appGuide.location.locationButton.FollowRotationController
import pl.norririo.treespot.appGuide.location.locationButton.SensorFollowRotationController
import pl.norririo.treespot.appGuide.location.locationButton.UserLocationViewModel
import pl.norririo.treespot.appGuide.map2.cumulative.CumulativeMapFeatureViewModel
import pl.norririo.treespot.appGuide.map2.cumulative.map.CumulativeMapViewModel
import pl.norririo.treespot.appGuide.map2.cumulative.modifier.MapModifiersViewModel
import pl.norririo.treespot.appGuide.map2.cumulative.route.detail.MapRouteViewModel
import pl.norririo.treespot.appGuide.map2.cumulative.toolbar.CumulativeMapToolbarViewModel
import pl.norririo.treespot.appGuide.map2.navigation.MapNavigationViewModel
import pl.norririo.treespot.appGuide.navigation.OSMRouteFinder
import pl.norririo.treespot.appGuide.place.detail.PlaceDetailViewModel
import pl.norririo.treespot.appGuide.place.list.view.PlaceListViewModel
import pl.norririo.treespot.appGuide.place.modifier.PlaceModifiersViewModel
import pl.norririo.treespot.appGuide.recording.detail.RecordedTripRepository
import pl.norririo.treespot.appGuide.recording.recordedTrips.RecordedTripsViewModel
import pl.norririo.treespot.appGuide.search.DbSearchRepository
import pl.norririo.treespot.appGuide.search.SearchRepository
import pl.norririo.treespot.appGuide.trip.detail.TripDetailFeatureViewModel
import pl.norririo.treespot.appGuide.trip.detail.content.TripContentViewModel
import pl.norririo.treespot.appGuide.trip.detail.map.TripMapViewModel
import pl.norririo.treespot.appGuide.trip.list.view.TripListViewModel
import pl.norririo.treespot.appGuide.trip.modifier.TripModifiersViewModel
import pl.norririo.treespot.guideCommon.category.repository.CategoryRepository
import pl.norririo.treespot.guideCommon.event.repository.EventRepository
import pl.norririo.treespot.guideCommon.modifier.viewRepresentation.ModifierRepresentationRepository
import pl.norririo.treespot.guideCommon.place.repository.PlaceDetailRepository
import pl.norririo.treespot.guideCommon.place.repository.PlaceRepository
import pl.norririo.treespot.guideCommon.segment.StyledSegmentsRepository
import pl.norririo.treespot.guideCommon.trip.repository.TripDetailRepository
import pl.norririo.treespot.guideCommon.trip.repository.TripRepository

/**
 * Internal, so the module can only be built from inside this Kotlin module, by calling
 * `AppNavModule()`.
 */
internal object AppNavModule {

    /**
     * Each call runs the `module` builder again and returns a new `Module` holding the same
     * definitions.
     */
    operator fun invoke(): Module = module {
        // `RegulationsPreferences` is constructed directly here rather than fetched from the
        // graph, so each `HomeViewModel` gets its own instance.
        viewModel {
            HomeViewModel(
                regulationsPreferences = RegulationsPreferences()
            )
        }

        // `get` resolves `ModifierRepresentationRepository` only when the view model is created.
        // If no definition is registered, Koin throws at that moment rather than when the module
        // is loaded.
        viewModel {
            EventModifiersViewModel(
                modifierRepresentationRepository = get<ModifierRepresentationRepository>()
            )
        }

        viewModel {
            PlaceModifiersViewModel(
                modifierRepresentationRepository = get<ModifierRepresentationRepository>()
            )
        }

        viewModel {
            TripModifiersViewModel(
                modifierRepresentationRepository = get<ModifierRepresentationRepository>()
            )
        }

        viewModel {
            PlaceListViewModel(
                placeRepository = get<PlaceRepository>(),
                categoryRepository = get<CategoryRepository>()
            )
        }

        viewModel {
            TripListViewModel(
                tripRepository = get<TripRepository>()
            )
        }

        viewModel {
            PlaceDetailViewModel(
                repository = get<PlaceDetailRepository>()
            )
        }

        viewModel {
            EventDetailViewModel(
                eventRepository = get<EventRepository>()
            )
        }

        // The caller must pass parameters, for example `parametersOf(tripId)`, with a nullable
        // `String` at index 0; reading index 0 fails when no parameters are supplied. Passing null
        // or "" resolves the graph's `TripDetailRepository`. Passing "42" constructs a new
        // `RecordedTripRepository` that is not shared with anything else.
        viewModel { params ->
            // A missing or empty id uses the regular trip repository, any other the recorded one
            TripDetailFeatureViewModel(
                tripDetailRepository = if (params.get<String?>(0).isNullOrEmpty()) get<TripDetailRepository>() else RecordedTripRepository(),
                permissions = CoroutinePermissions.Instance
            )
        }

        // `CoroutinePermissions.Instance` is passed as-is, so every view model here that asks for
        // permissions receives that same object.
        viewModel {
            TripContentViewModel(
                suspendPermissions = CoroutinePermissions.Instance
            )
        }

        // Several view models below take no dependencies from the graph; they are still registered
        // so screens can obtain them through Koin's view model scoping.
        viewModel {
            TripMapViewModel()
        }

        viewModel {
            EventListViewModel(
                repository = get<EventRepository>()
            )
        }

        viewModel {
            RecordedTripsViewModel()
        }

        // This is the largest consumer of repositories in the module, combining place, event,
        // styled segment and trip data.
        viewModel {
            CumulativeMapViewModel(
                placeRepository = get<PlaceRepository>(),
                eventRepository = get<EventRepository>(),
                styledSegmentsRepository = get<StyledSegmentsRepository>(),
                tripRepository = get<TripRepository>()
            )
        }

        viewModel {
            CumulativeMapToolbarViewModel()
        }

        viewModel {
            MapRouteViewModel()
        }

        viewModel {
            CumulativeMapFeatureViewModel(
                tripDetailRepository = get<TripDetailRepository>(),
                placeRepository = get<PlaceRepository>()
            )
        }

        // `OSMRouteFinder` is created per view model. `SearchRepository` is satisfied by the
        // `DbSearchRepository` single declared below through its `bind`.
        viewModel {
            MapNavigationViewModel(
                routeFinder = OSMRouteFinder(),
                searchRepository = get<SearchRepository>(),
                tripRepository = get<TripRepository>(),
                placeRepository = get<PlaceRepository>()
            )
        }

        viewModel {
            MapModifiersViewModel(
                modifierRepresentationRepository = get<ModifierRepresentationRepository>()
            )
        }

        // `single` keeps one `DbSearchRepository` for the whole Koin context. `bind` also makes
        // that same instance resolvable as `SearchRepository`.
        single {
            DbSearchRepository(
                placeRepository = get<PlaceRepository>(),
                tripRepository = get<TripRepository>()
            )
        } bind SearchRepository::class

        // Because this is a `single`, every `UserLocationViewModel` receives the same
        // `SensorFollowRotationController` through the `FollowRotationController` binding.
        single {
            SensorFollowRotationController()
        } bind FollowRotationController::class

        // The lambda runs on the first request, so `TreespotDatabaseManager.memory` is read once
        // and that value is then served for `DatabaseUpdateTime` lookups.
        single {
            TreespotDatabaseManager.memory
        } bind DatabaseUpdateTime::class

        // Combines the shared permissions object with the singleton rotation controller registered
        // above.
        viewModel {
            UserLocationViewModel(
                permissions = CoroutinePermissions.Instance,
                followRotationController = get<FollowRotationController>()
            )
        }
    }
}
