/*
 * Shows a map screen for an audio guide, with subclasses supplying the view model, info adapter,
 * icon generator and the rendering of markers and view states. Once the view exists it turns on
 * the my-location layer when permission is granted and passes each distinct user location to the
 * view model. After view state is restored it forwards the view model's non-null states to
 * onNewAudioGuideResponse.
 */
package pl.norririo.framework.treespot_audioguide_framework.map

import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import library.admistad.pl.map_library.CameraUpdate.safeUpdate
import library.admistad.pl.map_library.Clustering.AbstractClusterInfoAdapter
import library.admistad.pl.map_library.Clustering.DefaultIconGenerator
import library.admistad.pl.map_library.Clustering.IconGenerator
import library.admistad.pl.map_library.Clustering.IconStyle
import library.admistad.pl.map_library.Poi.PoiCreator
import pl.norririo.framework.core_treespot_framework.baseFragment.AbstractMapFragment
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.framework.treespot_audioguide_framework.AudioGuideClusterItem
import pl.norririo.framework.treespot_audioguide_framework.AudioGuideLogicViewModel
import pl.norririo.framework.treespot_audioguide_framework.settings.AudioguideApplication
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.location_provider_library.extensions.isTheSameLocation
import pl.norririo.library.mvvm.architecture.liveData.observeSkipNull
import pl.norririo.treespot.treespotaudioguide.R

/**
 * T is the item type given to updateMarkers, P the view state type emitted by the view model and S
 * the cluster item type drawn on the map.
 */
abstract class BaseAudioGuideMapFragment<T, P, S : AudioGuideClusterItem> :
    AbstractMapFragment() {
    override val layoutId: Int =
        R.layout.fragment_map
    override val baseMapLayoutId: Int =
        R.layout.audioguide_map_layout
    open val mapMarginScale: Double = 0.2
    open val textSize = 20

    protected abstract fun onNewAudioGuideResponse(audioGuideViewState: P)

    /**
     * The cast runs on every read and throws ClassCastException if the running application is not
     * an AudioguideApplication.
     */
    protected val audioApplication: AudioguideApplication
        get() = TreespotApplication.application as AudioguideApplication

    open fun onInfoWindowClick(itemId: Int) {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layer is only switched on for a true emission; false leaves it unchanged, and a
        // stream error is rethrown.
        permissionManager.locationPermission.subscribe({
            if (it) {
                mapView.runOnMap {
                    it.isMyLocationEnabled = true
                }
            }
        }) {
            throw it
        }.addTo(compositeDisposable)

        // Consecutive fixes that isTheSameLocation treats as equal are dropped, so the view model
        // only sees changes; errors are ignored.
        observeUserLocation()
            .observeOn(AndroidSchedulers.mainThread())
            .distinctUntilChanged { t1, t2 ->
                t1.isTheSameLocation(t2)
            }.subscribe({
                audioGuideViewModel.setLocationState(it)
            }, {}).addTo(compositeDisposable)
        mapView.runOnMap {
            it.uiSettings.isMapToolbarEnabled = false
        }

    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // This runs before the observer is attached, and the observation is bound to
        // viewLifecycleOwner so it ends with the view.
        onMapContentReady()
        observeSkipNull(audioGuideViewModel.viewStateData, viewLifecycleOwner, ::onNewAudioGuideResponse)
    }

    protected fun showEmptyLayout(audioItems: List<LatLngAlt>) {
        // The view must exist, because view!! throws otherwise; an empty list shows the error
        // layout instead of the bottom panel.
        if (audioItems.isEmpty()) {
            view!!.findViewById<FrameLayout?>(R.id.bottom_panel)?.visibility = View.GONE
            view!!.findViewById<FrameLayout?>(R.id.error_layout)?.visibility = View.VISIBLE
        } else {
            view!!.findViewById<FrameLayout?>(R.id.bottom_panel)?.visibility = View.VISIBLE
            view!!.findViewById<FrameLayout?>(R.id.error_layout)?.visibility = View.GONE
        }
    }


    protected open fun centerCamera(audioItems: List<LatLngAlt>) {
        val builder = LatLngBounds.builder()
        for (alt in audioItems) {
            builder.include(LatLng(alt.latitude, alt.longitude))
        }
        // With no points the bounds would have nothing to fit, so the camera is left where it is.
        if (audioItems.isNotEmpty()) {
            // For example, a landscape map 800 px tall with the default scale of 0.2 gets 160 px
            // of padding.
            mapView.runOnMap {
                // Padding is a fraction of the map's width in portrait and of its height otherwise
                it.safeUpdate(
                    TreespotApplication.getCameraUpdateCreator().getCameraUpdate(
                        (if (resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT) mapView.height.toDouble() * mapMarginScale else mapView.width.toDouble() * mapMarginScale).toInt(),
                        builder
                    ),
                    false
                )
            }
        }
    }


    /**
     * This restyles and returns the subclass's own audioGuideIconGenerator, so every call changes
     * that same instance; it needs an attached context.
     */
    internal fun createIconGenerator(): IconGenerator<S> {
        val iconStyleBuilder =
            IconStyle.Builder(
                context
            )
        iconStyleBuilder.setClusterBackgroundColor(
            ContextCompat.getColor(
                context!!,
                R.color.colorAccent
            )
        )
        iconStyleBuilder.setClusterStrokeColor(Color.BLACK)


        audioGuideIconGenerator.setIconStyle(iconStyleBuilder.build())
        return audioGuideIconGenerator
    }

    abstract fun updateMarkers(audioItems: List<T>)
    /**
     * It is built on first access, which must happen while the fragment has a context; an info
     * window click passes the item's id to onInfoWindowClick.
     */
    open val poiCreator: PoiCreator<S> by lazy {
        PoiCreator(
            mapView,
            context!!,
            infoAdapter,
            100,
            onInfoWindowClickListener = { item, _ ->
                onInfoWindowClick(item.itemId)

            },
            onClickListener = {
                true
            },
            clusterIconGenerator = createIconGenerator()
        )
    }

    abstract val audioGuideViewModel: AudioGuideLogicViewModel<P>

    abstract val infoAdapter: AbstractClusterInfoAdapter<S>
    abstract val audioGuideIconGenerator: DefaultIconGenerator<S>
}
