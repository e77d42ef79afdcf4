/*
 * The whole task blocks the thread it runs on. It queries the category's places, loads each
 * place's multimedia, and turns each place that has a titled sound into an AudioguidePlace. It
 * then stores the list as the category's audio trip and marks that trip active. Item rows come
 * through ItemRepository and ItemConverter, multimedia comes through MultimediaRepository, and
 * single values such as the beacon id and the category name come through the private value helper.
 */
package pl.norririo.framework.treespot_audioguide_framework.backgroundTasks

import kotlinx.coroutines.runBlocking
import org.koin.core.KoinComponent
import org.koin.core.inject
import pl.norririo.framework.core.taskSystem.BackgroundTask
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core.taskSystem.TaskState
import pl.norririo.framework.core_database.types.MultimediaType
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.framework.guide.converters.ItemConverter
import pl.norririo.framework.guide.repository.ItemRepository
import pl.norririo.framework.guide.repository.multimediaRepository.MultimediaRepository
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.library.audio_manager_library.manager.AudioguideManager
import pl.norririo.library.audio_manager_library.model.AudioType
import pl.norririo.library.audio_manager_library.model.AudioguidePlace
import pl.norririo.library.audio_manager_library.service.AudioGuidePreferences
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sort.Options.SortOption
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql
import pl.norririo.treespot.coretreespotbridge.category.CategoryType

/**
 * Builds the audio trip of a category's places: each place with a titled sound, numbered in the
 * places' order, with the beacon id that its [beaconParamId] parameter holds. The trip takes the
 * category's id and name and becomes the guide's active trip.
 */
class LoadAudioWithBeaconFromPlacesTask(private val categoryId: Int, private val beaconParamId: Int) :
    BackgroundTask(
        name = AudioguideTaskConstants.LOAD_WITH_BEACON_FROM_PLACES_TASK,
        waitUntilTaskServiceIsRunning = true,
        startTaskServiceForTask = false,
        showNotificationSnackBar = false,
        showCancelButton = false
    ), KoinComponent {

    /**
     * Resolved from Koin lazily, on its first use inside doExecute.
     */
    private val audioGuideManager: AudioguideManager by inject()

    override fun doExecute(receiver: (TaskState) -> Unit, errorReceiver: (TaskServiceState.ERROR) -> Unit) {
        // Takes the items of type PLACE in the category, in ascending weight; this order later
        // sets each place's number in the trip.
        val sql = ItemSqlBuilder()
            .withSimple()
            .filterByType { FilterOption.EQ(it, CategoryType.PLACE) }
            .filterByAnyCategoryId { FilterOption.EQ(it, categoryId) }
            .sortByWeight { SortOption.ASC(it) }
            .buildSql()
        // A place is dropped before numbering unless it has a SOUND multimedia with a non-empty
        // title, so the numbers stay consecutive: if the second of three places lacks one, the
        // others become 1 and 2. Only the first such sound, in multimedia id order, is used. Its
        // URL is the trimmed base URL plus "/media/get/" and the sound's id. The beacon id is null
        // when the place has no row for beaconParamId.
        val places = ItemRepository(ItemConverter()).simpleGetAndConvertItems(sql).mapNotNull { item ->
            MultimediaRepository().simpleLoadMultimedias(item.id, MultimediaRepository.multimediaSqlBuilder)
                .firstOrNull { it.type == MultimediaType.SOUND && it.title.isNotEmpty() }
                ?.let { sound -> item to sound }
        }.mapIndexed { index, (item, sound) ->
            AudioguidePlace(
                type = AudioType.URL,
                uri = TreespotApplication.baseUrl.trimEnd('/') + "/media/get/" + sound.id,
                name = item.name,
                itemId = item.id,
                audioPlaceNumber = index + 1,
                placeLatitude = item.latitude,
                placeLongitude = item.longitude,
                description = "",
                placeLocationRadius = AudioguideTaskConstants.placeLocationRadius,
                beaconId = value("SELECT value FROM item_param WHERE item_id = ? AND param_id = ?", item.id, beaconParamId)
            )
        }
        // runBlocking is needed because updateAudioTrip suspends while doExecute is synchronous;
        // if the category has no name row, the trip is stored with an empty name.
        runBlocking {
            audioGuideManager.Database()
                .updateAudioTrip(categoryId, value("SELECT name FROM category WHERE id = ?", categoryId) ?: "", places)
        }
        // This runs only after the update returns, so if the update throws, the active trip stays
        // as it was.
        AudioGuidePreferences.activeTripId = categoryId
    }

    /**
     * Returns the first column of the first row as text, or null when no row matches; the ints
     * become the query's arguments in order.
     */
    private fun value(sql: String, vararg args: Int) =
        TreespotDatabaseManager.query(RawSql(sql, args.toList())) { it.getString(0) }.firstOrNull()
}
