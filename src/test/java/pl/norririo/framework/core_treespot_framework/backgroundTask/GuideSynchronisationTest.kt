/*
 * Runs the guide-data tasks against a local server built from a data directory, then reads the
 * result back through repositories resolved from Koin. The test checks filters, sorting, trip and
 * event details, and downloaded files. useServer starts a server, keeps it for tearDown and points
 * TreespotApplication at it through a system property, so it must come before any task runs. Koin
 * is restarted as each test instance is built and stopped after each test. setUp hands the
 * Robolectric application to Core and the database manager before any task touches them. The
 * second test expects a failed update to keep the rows of an earlier successful one.
 */
package pl.norririo.framework.core_treespot_framework.backgroundTask

import android.app.Application
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import pl.norririo.framework.core.init.Core
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.framework.core_treespot_framework.file.FileType
import pl.norririo.framework.core_treespot_framework.tasks.TreespotTaskConstants
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.library.latLngAlt.BaseLatLngAlt
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sort.Options.SortOption
import pl.norririo.library.units.distance.meters
import pl.norririo.treespot.guideCommon.article.repository.ArticleRepository
import pl.norririo.treespot.guideCommon.category.repository.CategoryRepository
import pl.norririo.treespot.guideCommon.event.repository.EventRepository
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.modifier.ItemModifier
import pl.norririo.treespot.guideCommon.place.repository.PlaceDetailRepository
import pl.norririo.treespot.guideCommon.place.repository.PlaceRepository
import pl.norririo.treespot.guideCommon.trip.repository.TripDetailRepository
import pl.norririo.treespot.guideCommon.trip.repository.TripRepository
import pl.norririo.treespot.navFrameworkRepository.AppNavRepositoryModule
import pl.norririo.treespot.server.ReplacementServer
import pl.norririo.treespot.server.createServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class GuideSynchronisationTest {
    /**
     * A test may start more than one server, so all of them are kept here for tearDown to stop.
     */
    private val servers = mutableListOf<ReplacementServer>()

    /**
     * stopKoin runs first because starting Koin while a global context is still open throws. The
     * `koin` instance it yields backs every repository below.
     */
    private val koin = stopKoin().let { startKoin { modules(AppNavRepositoryModule()) }.koin }
    /**
     * Resolved while the object is built, so these come from the context started just above.
     */
    private val places = koin.get<PlaceRepository>()
    private val categories = koin.get<CategoryRepository>()

    @Before
    fun setUp() {
        Core.appContext = RuntimeEnvironment.getApplication()
        TreespotDatabaseManager.initialize(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() {
        // Stopping Koin lets the next instance start afresh. Clearing the property keeps later
        // tests from reaching a stopped server.
        stopKoin()
        servers.forEach { it.stop() }
        System.clearProperty(TreespotApplication.SERVER_URL_PROPERTY)
    }

    /**
     * Each call overwrites the property, so tasks reach the server started last, while earlier
     * servers are still stopped in tearDown.
     */
    private fun useServer(dataDir: String) {
        val server = createServer(File(dataDir)).start()
        servers += server
        System.setProperty(TreespotApplication.SERVER_URL_PROPERTY, server.url)
    }

    /** The guide-data tasks in the app's order. */
    private fun synchronise() = listOf(
        TreespotTaskConstants.UPDATE_DATABASE_TASK, TreespotTaskConstants.DOWNLOAD_PICTURES_TASK,
        TreespotTaskConstants.DOWNLOAD_AUDIO_TASK, TreespotTaskConstants.DOWNLOAD_GPX_TASK,
        TreespotTaskConstants.LOAD_GPX_FILES
    ).map { createServiceTask(it)!!.execute() }

    @Test
    fun synchronisingFillsTheDatabaseThatTheRepositoriesFilterAndSort() = runBlocking {
        useServer("../stubs/server/data")
        // One FINISHED per task, in the order of the list in synchronise.
        assertEquals(List(5) { TaskServiceState.FINISHED }, synchronise())

        // With no modifiers, every place in the data comes back, ids 101 to 107 in ascending
        // order.
        assertEquals((101..107).toList(), places.getPlaces(emptyList()).map { it.id.rawValue })
        // A Category modifier holding child category 18 is expected to keep only 101, 102 and 106.
        val audioGuide = listOf(ItemModifier.Category(listOf(categories.getChildCategoryById(18))))
        assertEquals(listOf(101, 102, 106), places.getPlaces(audioGuide).map { it.id.rawValue })
        val byName = places.getPlaces(listOf(ItemModifier.Sort.Name)).map { it.id.rawValue }
        // Sorting by name gives an order unlike the id order, which proves the sort took effect.
        assertEquals(listOf(103, 104, 106, 107, 101, 105, 102), byName)
        val nearMarszewo = BaseLatLngAlt(54.4930, 18.4700)
        // UserLocation sorting needs the position passed as the second argument, and it puts the
        // nearest place first: 107 here.
        assertEquals(107, places.getPlaces(listOf(ItemModifier.Sort.UserLocation), nearMarszewo).first().id.rawValue)

        // A distance range from 0 to 5000 m keeps only trip 202.
        val upTo5km = listOf(ItemModifier.Distance(0.meters, 5000.meters))
        assertEquals(listOf(202), koin.get<TripRepository>().getTrips(upTo5km).map { it.id.rawValue })
        // Builds the query that picks the trip's places: filter by trip id 201, then order by
        // distance from the trip's start. getTripDetail receives it with an empty trailing lambda.
        val tripPlaces = ItemSqlBuilder().withSimple()
            .filterByTripId { FilterOption.EQ(it, 201) }
            .sortByDistanceFromTripBeginning { SortOption.ASC(it) }
            .buildSql()
        val trip = koin.get<TripDetailRepository>().getTripDetail(ItemId(201), tripPlaces) {}
        // Ordered along the trip, so 103 comes before 102 even though the ids say otherwise.
        assertEquals(listOf(101, 103, 102), trip.places.map { it.id.rawValue })
        // Two trace segments with six points each, which only exist once the GPX download and load
        // tasks have run.
        assertEquals(listOf(6, 6), trip.trace.map { it.segment.points.size })
        // The relation is also read from the place's side: place 101 lists trip 201.
        assertEquals(listOf(201), koin.get<PlaceDetailRepository>().getPlaceDetail(ItemId(101)).relatedTrips.map { it.id.rawValue })

        val events = koin.get<EventRepository>()
        val guidedWalks = listOf(ItemModifier.Category(listOf(categories.getChildCategoryById(31))))
        // Category 31 (guidedWalks) keeps events 301 and 303 and drops 302.
        assertEquals(listOf(301, 303), events.getEvents(guidedWalks).map { it.id.rawValue })
        assertEquals(listOf(106, 107), events.getEventDetail(ItemId(302)).relatedPlaces.map { it.id.rawValue })
        assertEquals("About the app", koin.get<ArticleRepository>().getArticle("app-info")?.name)

        val files = TreespotApplication.fileSettings
        // Files written by the audio and picture download tasks. The picture is stored under a
        // name with no extension.
        assertTrue(files.getFileProvider(FileType.AUDIO).exists("2001.mp3"))
        assertTrue(files.getFileProvider(FileType.PICTURES).exists("1101"))
    }

    @Test
    fun aFailingServerLeavesTheTaskInItsErrorStateAndTheDataAsItWas() = runBlocking {
        // A first, successful update fills the database with seven places.
        useServer("../stubs/server/data")
        UpdateDatabaseTask().execute()
        // The new server serves from a directory that does not exist, and the property now points
        // at it, so the next update is expected to fail.
        useServer("no-such-data")
        val task = UpdateDatabaseTask()

        // Both the value returned by execute and the task's stored state must be ERROR.
        assertTrue(task.execute() is TaskServiceState.ERROR)
        assertTrue(task.state is TaskServiceState.ERROR)
        // Still seven places, so the failed update removed nothing.
        assertEquals(7, places.getPlaces(emptyList()).size)
    }
}
