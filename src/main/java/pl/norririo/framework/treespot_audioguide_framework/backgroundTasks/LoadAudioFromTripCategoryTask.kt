/*
 * Builds audioguide trips for every trip item in one category and writes them to the audioguide
 * manager's database. Trips are first queried by any category id equal to categoryId. For each
 * trip, its items are queried in route order and given their titled sound multimedia. Items that
 * have one become numbered places pointing at a media URL. Each trip is then saved synchronously,
 * one after another, inside doExecute.
 */
package pl.norririo.framework.treespot_audioguide_framework.backgroundTasks

import kotlinx.coroutines.runBlocking
import org.koin.core.KoinComponent
import pl.norririo.framework.core.taskSystem.BackgroundTask
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core.taskSystem.TaskState
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.framework.core_database.types.MultimediaType
import pl.norririo.framework.guide.converters.ItemConverter
import pl.norririo.framework.guide.converters.SimpleTripConverter
import pl.norririo.framework.guide.entities.Item
import pl.norririo.framework.guide.entities.SimpleTrip
import pl.norririo.framework.guide.repository.ItemRepository
import pl.norririo.framework.guide.repository.multimediaRepository.MultimediaRepository
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.library.audio_manager_library.manager.AudioguideManager
import pl.norririo.library.audio_manager_library.model.AudioType
import pl.norririo.library.audio_manager_library.model.AudioguidePlace
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sort.Options.SortOption

class LoadAudioFromTripCategoryTask(private val categoryId: Int) :
    BackgroundTask(
        name = AudioguideTaskConstants.LOAD_FROM_TRIP_CATEGORY_TASK,
        waitUntilTaskServiceIsRunning = true,
        startTaskServiceForTask = false,
        showNotificationSnackBar = false,
        showCancelButton = false
    ), KoinComponent {

    /**
     * Resolved lazily from Koin's root scope, so the lookup happens on first use inside the trip
     * loop.
     */
    private val audioGuideManager: AudioguideManager by getKoin().rootScope.inject()

    @Throws(InterruptedException::class)
    override fun doExecute(
        receiver: (TaskState) -> Unit,
        errorReceiver: (TaskServiceState.ERROR) -> Unit
    ) {
        val tripItemList = loadTrips()
        // Created once and reused for every trip's item query.
        val itemRepository = ItemRepository(ItemConverter())

        tripItemList.forEach { simpleTripItem ->
            val audioPlaces = createAudioPlaces(itemRepository, createSql(simpleTripItem.id))
            // An empty category writes nothing, while a trip whose items have no titled sound is
            // still saved with an empty place list.
            updateOrCreateAudioTrip(simpleTripItem.id, simpleTripItem.name, audioPlaces)
        }
    }

    private fun loadTrips(): List<SimpleTrip> {
        val tripRepository = ItemRepository(SimpleTripConverter())
        val sql = ItemSqlBuilder()
            .withName()
            .filterByAnyCategoryId { FilterOption.EQ(it, categoryId) }
            .buildSql()

        // Trip rows are built with only the name column added, which is enough for the id and name
        // used by doExecute.
        return tripRepository.simpleGetAndConvertItems(sql)
    }

    @Throws(InterruptedException::class)
    private fun updateOrCreateAudioTrip(
        tripId: Int,
        tripName: String,
        audioPlaces: List<AudioguidePlace>
    ) {
        // runBlocking holds the background thread until the database update finishes, so trips are
        // written strictly in query order.
        runBlocking {
            audioGuideManager.Database().run {
                updateAudioTrip(tripId, tripName, audioPlaces)
            }
        }
    }

    private fun createAudioPlaces(
        itemRepository: ItemRepository<Item>,
        sql: ItemSqlBuilder
    ): List<AudioguidePlace> {
        // Only items with at least one titled sound multimedia become audio places
        val items: List<Item> = itemRepository.simpleGetAndConvertItems(sql.buildSql())
            .onEach { item ->
                item.multimediaList = MultimediaRepository()
                    .simpleLoadMultimedias(item.id, MultimediaRepository.multimediaSqlBuilder)
                    .filter { it.type == MultimediaType.SOUND }
                    .filter { it.title.isNotEmpty() }
            }
            .filter { it.multimediaList.isNotEmpty() }

        // Numbering is 1-based over the filtered items. For example, if items A, B and C come back
        // and only A and C have titled sound, they become places 1 and 2. Trailing slashes are
        // trimmed from the base URL so exactly one slash precedes media/get. Because
        // multimediaList was already filtered to non-empty titled sounds, first() always finds an
        // element.
        return items.mapIndexed { index: Int, item: Item ->
            AudioguidePlace(
                type = AudioType.URL,
                uri = TreespotApplication.baseUrl.trimEnd('/') + "/media/get/" + item.multimediaList
                    .filter { it.type == MultimediaType.SOUND }
                    .filter { it.title.isNotEmpty() }
                    .first().id,
                name = item.name,
                itemId = item.id,
                audioPlaceNumber = index + 1,
                placeLatitude = item.latitude,
                placeLongitude = item.longitude,
                description = "",
                placeLocationRadius = AudioguideTaskConstants.placeLocationRadius
            )
        }
    }

    /**
     * Items are ordered by ascending distance from the trip beginning, with ties broken by
     * ascending weight; buildSql is called later in createAudioPlaces.
     */
    private fun createSql(tripId: Int) =
        ItemSqlBuilder()
            .withSimple()
            .filterByTripId { FilterOption.EQ(it, tripId) }
            .sortByDistanceFromTripBeginning { SortOption.ASC(it) }
            .sortByWeight { SortOption.ASC(it) }
}
