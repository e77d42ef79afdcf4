/*
 * Shows the detail screen of one place and lets the user act on it. When the view is created, the
 * fragment wires the info-item click handlers, sets up the related-trips list, reads the item id
 * from its arguments and asks the view model to load that place. It then observes view states,
 * which fill the progress indicator, text, photos, trips, info pager, buttons and distance, and
 * observes one-shot effects, which open the cumulative map. A lazily built media manager is shared
 * by the audio player and the pause, resume and destroy callbacks.
 */
package pl.norririo.treespot.appGuide.place.detail

import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.fragment.app.Fragment
import com.github.coneys.coroutineLocation.provider.getLastCachedLocation
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper
import github.com.coneey.rxaudiomanager.MediaManagerFactory
import github.com.coneey.rxaudiomanager.simpleMediaManager.SimpleMediaManager
import kotlinx.android.synthetic.main.fragment_place_detail.*
import pl.norririo.framework.core.extensions.startGoogleMapNavigation
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.framework.core_treespot_framework.file.FileType.AUDIO
import pl.norririo.framework.guide.extensions.getSlug
import pl.norririo.framework.guide.extensions.shareItem
import pl.norririo.library.android_utils_library.ParentActivityDelegate
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.mvvm.architecture.liveData.observeEvent
import pl.norririo.library.mvvm.architecture.liveData.observeSkipNull
import pl.norririo.library.photopager.PagerBuilder
import pl.norririo.library.view_utils_library.hideView
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.library.view_utils_library.setVisibilityBoolean
import pl.norririo.library.view_utils_library.showView
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.appGuide.base.navGraphViewModel
import pl.norririo.treespot.appGuide.map2.cumulative.CumulativeMapEntryPoint
import pl.norririo.treespot.appGuide.place.detail.viewData.PlaceDetailViewEffect
import pl.norririo.treespot.appGuide.place.detail.viewData.PlaceDetailViewState
import pl.norririo.treespot.appGuide.trip.list.recyclerView.ThumbnailTripViewHolderManager
import pl.norririo.treespot.appGuideUi.info.ItemDetailInfo
import pl.norririo.treespot.application_core.app.AppNavigationProvider
import pl.norririo.treespot.coretreespotbridge.extensions.toLatLng
import pl.norririo.treespot.coretreespotbridge.multimedia.ImageSize
import pl.norririo.treespot.guideCommon.cumulativeMap.CumulativeMapPolicy
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.item.getItemId
import pl.norririo.treespot.guideCommon.multimedia.ItemMultimedia
import pl.norririo.treespot.guideCommon.multimedia.filterNoRole
import pl.norririo.treespot.guideCommon.place.PlaceDetail
import pl.norririo.treespot.treespotCommon.gallery.GalleryScreen
import pl.norririo.treespot.treespotCommon.gallery.PhotoWithDescription

/**
 * Being open, with a protected open viewModel, lets a subclass supply its own view model while
 * reusing all rendering and click wiring.
 */
open class PlaceDetailFragment : Fragment(R.layout.fragment_place_detail) {
    private val appNavigationProvider: AppNavigationProvider by ParentActivityDelegate()

    protected open val viewModel: PlaceDetailViewModel by navGraphViewModel(R.id.feature_place_detail)

    /**
     * Assigned in onViewCreated before the view model is asked to load. The map-info click reads
     * it, so the click must not fire before onViewCreated has run.
     */
    private lateinit var itemId: ItemId

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupInitialViews()
        setupPlaceDetailInfo()
        // Arguments must carry an item id. The !! throws a NullPointerException when arguments are
        // absent or getItemId yields null.
        setupViewModel(arguments?.getItemId()!!.also { itemId = it })
    }

    private fun setupViewModel(itemId: ItemId) {
        viewModel.loadPlace(itemId)
        // Both observers are bound to viewLifecycleOwner, so they are dropped with the view and
        // registered again on the next onViewCreated.
        viewModel.stateData.observeSkipNull(viewLifecycleOwner) { renderViewState(it) }
        viewModel.effectData.observeEvent(viewLifecycleOwner) { resolveEffect(it) }
    }

    private fun resolveEffect(effect: PlaceDetailViewEffect) {
        when (effect) {
            is PlaceDetailViewEffect.OpenCumulativeMap -> openCumulativeMap(effect.policy)
        }
    }

    private fun openCumulativeMap(policy: CumulativeMapPolicy) {
        CumulativeMapEntryPoint(requireContext()).startWithPolicy(policy)
    }

    /**
     * Lazy because requireContext throws until the fragment is attached; the first access happens
     * in setupPlaceDetailInfo.
     */
    private val detailInfo by lazy { ItemDetailInfo(requireContext()) }

    private fun setupPlaceDetailInfo() {
        detailInfo.onEmailInfoClick = {
            it.writeTo(requireContext())
        }
        detailInfo.onMapInfoClick = {
            viewModel.navigateToCumulativeMap(itemId)
        }
        // The router handler receives only the destination, while the Google Maps handler also
        // receives the user's position and converts both to LatLng.
        detailInfo.onNavigateInfoClick = ::navigateByRouter
        detailInfo.onNavigateGMInfoClick = ::navigateByGoogleMaps
        detailInfo.onPhoneInfoClick = {
            it.openDialer(
                requireContext(),
                childFragmentManager
            )
        }
        detailInfo.onWwwInfoClick = {
            it.openInBrowser(requireContext())
        }

    }

    private fun navigateByRouter(position: LatLngAlt) {
        CumulativeMapEntryPoint(requireContext()).startWithEndNavigationPoint(position)
    }

    private fun navigateByGoogleMaps(userPosition: LatLngAlt, destination: LatLngAlt) {
        requireContext().startGoogleMapNavigation(userPosition.toLatLng(), destination.toLatLng())
    }

    private fun setupInitialViews() {
        place_related_trips.initialize(ThumbnailTripViewHolderManager(), GravitySnapHelper(Gravity.START))
    }

    private fun renderViewState(viewState: PlaceDetailViewState) {
        // Branch order matters. Success needs a non-null placeDetail, so a state with showSuccess
        // true, placeDetail null and showLoading true falls through to renderLoading. A state with
        // no flag set leaves the views untouched.
        when {
            viewState.showSuccess && viewState.placeDetail != null -> {
                renderSuccess(viewState, viewState.placeDetail)
            }
            viewState.showError -> renderError()
            viewState.showLoading -> renderLoading()
        }
    }

    private fun renderLoading() {
        place_detail_progress.showView()
    }

    /**
     * Only the progress indicator is hidden; no other view changes on error.
     */
    private fun renderError() {
        place_detail_progress.hideView()
    }

    private fun renderSuccess(viewState: PlaceDetailViewState, placeDetail: PlaceDetail) {
        place_detail_progress.hideView()
        item_detail_name.text = placeDetail.place.name
        placeDetail.description.loadToTextView(place_description)
        place_related_trips.setVisibilityBoolean(viewState.showRelatedTrips)
        place_related_routes_label.setVisibilityBoolean(viewState.showRelatedTrips)
        // toMutableList hands submitList a new list instance on every success render.
        place_related_trips.submitList(placeDetail.relatedTrips.toMutableList())
        // The row listener is set again on each success render and opens trip detail by the trip's
        // raw id.
        place_related_trips.onRowClickedListener {
            appNavigationProvider.appNavigation.openTripDetail(it.id.rawValue)
        }
        placeDetail.place.getCategoryPhoto(ImageSize.MEDIUM).load(requireContext())
                .addPlaceholder(R.drawable.no_photo).loadInto(item_detail_category_image)
        // The photo pager fragment and the audio setup are rebuilt only when the state asks for
        // it, not on every render.
        if (viewState.reloadMultimedia) {
            renderMultimedia(placeDetail.multimedia)
        }

        val infoList = detailInfo.getDetailedItems(placeDetail)
        // Placement items are built against the last cached location and shown in the same pager
        // after the detailed items.
        val routerInfoList = detailInfo.getPlacementableItems(placeDetail, getLastCachedLocation())
        place_info_pager.setInfoItems(infoList + routerInfoList)
        place_detail_share.onClick {
            context?.shareItem(
                    placeDetail.place.id.rawValue,
                    placeDetail.place.name,
                    "sample-district"
            )
        }
        report_bug_button.onClick {
            appNavigationProvider.appNavigation.openReportDetail(
                    placeDetail.place.id.rawValue
            )
        }

        // The distance row is shown only when the state holds a distance; otherwise the whole
        // location block is hidden.
        if (viewState.distanceFromUser != null) {
            item_distance_text.text = viewState.distanceFromUser.toStringKmMetres()
            item_location_info.showView()
        } else {
            item_location_info.hideView()
        }
    }

    private fun renderMultimedia(multimedia: List<ItemMultimedia>) {
        // Only photos without a role that are scaled images reach the pager, each at MEDIUM size.
        val images = multimedia.filterNoRole().filterIsInstance<ItemMultimedia.ScaledPhoto.Image>()
        renderImages(images.map { it.getWithDescription(ImageSize.MEDIUM) })
        // Every sound with a non-empty title counts, but only the first one is loaded into the
        // player.
        val sounds = multimedia.filterIsInstance<ItemMultimedia.Sound>().filter { it.title.isNotEmpty() }
        if (sounds.isNotEmpty()) {
            audio_player?.prepare(mediaManager)
            audio_player.loadOnStart { mediaManager ->
                // Play the downloaded file if present, otherwise stream it
                val fileProvider = TreespotApplication.fileSettings.getFileProvider(AUDIO)
                // For a sound with id 42, the provider checks "42.mp3". If found, the player loads
                // "<AUDIO directory>/42.mp3". Otherwise it streams from baseUrl + "/media/get/42".
                val fileName = "${sounds[0].id}.mp3"
                if (fileProvider.exists(fileName)) {
                    mediaManager.loadInternalFileMusic("${AUDIO.directoryName}/$fileName")

                } else {
                    mediaManager.loadStreamMusic("${TreespotApplication.baseUrl}/media/get/${sounds[0].id}")
                }
            }
            // Playback starts at once only when the argument slug equals startAudio. Otherwise the
            // player layout is hidden and the info text is shown instead.
            if (arguments?.getSlug() == startAudio) {
                audio_layout.showView()
                audio_info_text.hideView()
                audio_player?.startPlaying()
            } else {
                audio_layout.hideView()
                audio_info_text.showView()
            }
        }
    }

    /**
     * Created on first access. The lifecycle callbacks touch it too, so a manager exists after the
     * first pause, resume or destroy even for places without sounds.
     */
    private val mediaManager: SimpleMediaManager by lazy {
        MediaManagerFactory.getMediaManager(requireContext())
    }

    private fun renderImages(images: List<PhotoWithDescription>) {
        val photos = images.map { it.photo }
        val pager = PagerBuilder()
                .setPlaceholder(R.drawable.no_photo)
                .setScrollable(true, 5000)
                .build()
        pager.load(photos)
        // replace swaps out any pager already in the container, so a later multimedia reload does
        // not stack a second pager. The commit is applied asynchronously.
        childFragmentManager.beginTransaction()
                .replace(R.id.place_photo_pager_container, pager)
                .commit()
        // A click on any photo opens the gallery with the full list, descriptions included.
        pager.setOnItemClick { startGallery(images) }
    }

    private fun startGallery(images: List<PhotoWithDescription>) {
        GalleryScreen(images).show(requireContext())
    }

    /**
     * Pausing and resuming follow the fragment lifecycle, so audio stops while the screen is not
     * in the foreground.
     */
    override fun onPause() {
        super.onPause()
        mediaManager.pause()
    }


    override fun onResume() {
        super.onResume()
        mediaManager.resume()
    }

    /**
     * The media manager is finished with the fragment, not with its view, so it outlives a view
     * recreation.
     */
    override fun onDestroy() {
        super.onDestroy()
        mediaManager.finish()
    }

    companion object {
        /**
         * Readable from anywhere but only assignable here; compared with the slug from the
         * fragment arguments to decide whether audio starts on its own.
         */
        var startAudio = "START_AUDIO"
            private set

    }
}
