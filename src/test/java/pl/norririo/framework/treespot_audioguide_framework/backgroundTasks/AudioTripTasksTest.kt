/*
 * Checks the two tasks that build audio trips from synchronised guide data. Before each test, the
 * local server is started from the data directory, its URL is placed in the system property, and
 * UpdateDatabaseTask must finish. After each test, the server is stopped and the property cleared.
 * audioTrip reads an AudioTripRepository through Koin and reduces each place to its item id, its
 * number and its sound path. It strips the server URL from the path, so the assertions do not
 * depend on the server's port.
 */
package pl.norririo.framework.treespot_audioguide_framework.backgroundTasks

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.KoinComponent
import org.koin.core.get
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pl.norririo.framework.core.init.Core
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core_treespot_framework.backgroundTask.UpdateDatabaseTask
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.library.audio_manager_library.database.audio_trip.AudioTripRepository
import pl.norririo.library.audio_manager_library.service.AudioGuidePreferences
import pl.norririo.treespot.server.ReplacementServer
import pl.norririo.treespot.server.createServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AudioTripTasksTest : KoinComponent {
    private lateinit var server: ReplacementServer

    @Before
    fun synchronise() {
        Core.appContext = RuntimeEnvironment.getApplication()
        TreespotDatabaseManager.initialize(RuntimeEnvironment.getApplication())
        server = createServer(File("../stubs/server/data")).start()
        System.setProperty(TreespotApplication.SERVER_URL_PROPERTY, server.url)
        // Asserted here so every test stops early if the database cannot be filled.
        assertEquals(TaskServiceState.FINISHED, UpdateDatabaseTask().execute())
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty(TreespotApplication.SERVER_URL_PROPERTY)
    }

    /** Item, number and sound of each place of the audio trip. */
    private fun audioTrip(tripId: Int) = get<AudioTripRepository>().getPlaces(tripId).values
        .map { Triple(it.itemId, it.audioPlaceNumber, it.uri.removePrefix(server.url)) }

    @Test
    fun aTripCategoryGivesEachTripItsPlacesWithATitledSoundNumberedFromItsStart() {
        // The task receives 20 as given and is expected to finish.
        assertEquals(TaskServiceState.FINISHED, LoadAudioFromTripCategoryTask(20).execute())

        // place 103 lies between them on the trip, but its sound has no title
        assertEquals(listOf(Triple(101, 1, "/media/get/2001"), Triple(102, 2, "/media/get/2002")), audioTrip(201))
        // Trip 202 ends up with no audio places at all.
        assertEquals(emptyList<Any>(), audioTrip(202))
    }

    @Test
    fun theAudioGuidePlacesBecomeTheActiveTripWithTheirBeacons() {
        // Both numbers are passed as they stand. The test then finds 18 as the active trip id.
        assertEquals(TaskServiceState.FINISHED, LoadAudioWithBeaconFromPlacesTask(18, 3).execute())

        assertEquals(18, AudioGuidePreferences.activeTripId)
        // Numbers run 1 to 3 in the order the places come back.
        val expected = listOf(Triple(101, 1, "/media/get/2001"), Triple(102, 2, "/media/get/2002"), Triple(106, 3, "/media/get/2003"))
        assertEquals(expected, audioTrip(18))
        // Read in the same order as audioTrip, and only the third place, item 106, carries a
        // beacon id.
        assertEquals(listOf(null, null, "AA:BB:CC:DD:EE:06"), get<AudioTripRepository>().getPlaces(18).values.map { it.beaconId })
    }
}
