/*
 * Lets the user pick a map area and queues its offline download. A CutterFragment placed in
 * onCreate reports the framed corners through its callback, where the size estimate is shown and
 * the download button is rebound. Pressing the button hands a bounds bundle to
 * BackgroundTaskExecutor and closes the screen.
 */
package pl.norririo.treespot.application_settings.map_area

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import library.admistad.pl.map_library.MapCutter.CutterFragment
import org.koin.android.ext.android.inject
import pl.norririo.framework.core.extensions.putServiceTask
import pl.norririo.framework.core_treespot_framework.backgroundTask.BackgroundTaskExecutor
import pl.norririo.framework.core_treespot_framework.map.MapAreaUtils
import pl.norririo.framework.core_treespot_framework.tasks.TreespotTaskConstants
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.treespot.application_settings.R

class MapAreaActivity : AppCompatActivity(), CutterFragment.CallBack {

    /**
     * Lazy, so the launching intent's MapZooms extra is read on the first coordinate change; if it
     * is absent, the !! throws.
     */
    private val mapZooms: MapZooms by lazy { intent.extras?.getParcelable<MapZooms>(MapZooms.KEY)!! }
    private val backgroundTaskExecutor by inject<BackgroundTaskExecutor>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map_area)

        // After recreation the fragment manager restores the existing fragment, so adding it again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            val startPosition = LatLng(54.468758, 18.417631) to 10f
            val cutterFragment = CutterFragment.Builder(startPosition.first.latitude, startPosition.first.longitude)
                .drawSquareOnMap(CutterFragment.Drawing.NONE)
                .tintOnDrawable(R.color.red_light)
                .mapZoom(9)
                .drawable(R.drawable.map_area_frame)
                .build()

            supportFragmentManager.beginTransaction().replace(R.id.map_frame, cutterFragment).commit()
        }
    }

    override fun onCoordinatesChanged(nw: LatLng, se: LatLng, ne: LatLng, sw: LatLng) {
        val size = MapAreaUtils.calculateSizeOfMap(mapZooms.maxZoom, mapZooms.minZoom, sw, ne)
        // The threshold is 2048, so 2048 itself stays in kB, and 3000 shows as 3000 / 1024 MB.
        val sizeString =
            if (size > 2048) {
                "${size / 1024} MB"
            } else {
                "$size kB"
            }
        findViewById<TextView>(R.id.estimated_size).text = sizeString
        // The listener is replaced on every coordinate change, so a click always uses the latest
        // corners.
        findViewById<Button>(R.id.download).onClick {
            val bundle = Bundle()
            // LatLngBounds takes the southwest corner first, then the northeast corner.
            bundle.putParcelable("offlineMapsBounds", LatLngBounds(sw, ne))
            bundle.putServiceTask(TreespotTaskConstants.DOWNLOAD_MAP_TASK)
            backgroundTaskExecutor.execute(bundle)
            finish()
        }
    }

    override fun onCameraZoomChanged(zoom: Float) {
    }

}
