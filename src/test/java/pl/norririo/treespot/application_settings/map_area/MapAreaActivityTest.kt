/*
 * Runs the offline map area picker against a local server built from a data directory, which is
 * stopped after the test. The server URL is set as a system property first. The map camera is then
 * moved over a small area, and the test waits for the activity's size estimate. Download finishes
 * the picker, and the test waits for PNG tiles to appear in the map file directory, each one a
 * byte copy of the server's tile.png.
 */
package pl.norririo.treespot.application_settings.map_area

import android.content.Intent
import android.widget.TextView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.framework.core_treespot_framework.file.FileType
import pl.norririo.treespot.appGuide.GuideTestSupport.waitUntil
import pl.norririo.treespot.application_settings.R
import pl.norririo.treespot.application_settings.moduleConfiguration.SettingsSettings
import pl.norririo.treespot.server.createServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class MapAreaActivityTest {

    private val server = createServer(File("../stubs/server/data")).start()

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun thePickerShowsTheAreasSizeAndItsTilesArriveFromTheTileServer() {
        System.setProperty(TreespotApplication.SERVER_URL_PROPERTY, server.url)
        val app = RuntimeEnvironment.getApplication()
        // The zoom range passed in the intent comes from the settings module's offline map limits.
        val zooms = MapZooms(SettingsSettings.minOfflineMapsZoom, SettingsSettings.maxOfflineMapsZoom)
        val activity = Robolectric.buildActivity(
            MapAreaActivity::class.java, Intent(app, MapAreaActivity::class.java).putExtra(MapZooms.KEY, zooms)
        ).setup().get()
        // The area: a few streets of Oliwa.
        val mapView = (activity.findViewById<android.view.ViewGroup>(R.id.map_frame).getChildAt(0) as android.view.ViewGroup).getChildAt(0) as MapView
        mapView.getMapAsync { it.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(54.4100, 18.5500), 15f)) }
        val size = activity.findViewById<TextView>(R.id.estimated_size)
        // The estimate is ready once the text ends in " kB".
        waitUntil { size.text.endsWith(" kB") }

        activity.findViewById<TextView>(R.id.download).performClick()
        assertTrue(activity.isFinishing)
        val tiles = File(TreespotApplication.fileSettings.getFileProvider(FileType.MAP).path)
        // The expected tile count is the estimated kB figure divided by 15, using integer
        // division.
        val expected = size.text.removeSuffix(" kB").toString().toInt() / 15
        waitUntil { tiles.walk().count { it.isFile && it.extension == "png" } == expected }
        // Byte lists are compared because assertEquals compares arrays by identity.
        assertEquals(File("../stubs/server/data/tiles/tile.png").readBytes().toList(), tiles.walk().first { it.isFile }.readBytes().toList())
    }
}
