/*
 * Shows the details of one event: it reads an item id from the fragment arguments, asks a view
 * model shared across the event detail navigation graph to load that event, and renders the states
 * and one-off effects it emits. Views and click handlers are set up before the id is read, so
 * handlers that use itemId depend on the id being set by the time the user clicks. A success state
 * fills the name, date range, description, related places, info pager, share button and distance.
 * It rebuilds the photo pager only when the state asks for it.
 */
package pl.norririo.treespot.appGuide.event.detail

import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.navigation.fragment.findNavController
import com.github.coneys.coroutineLocation.provider.lastCachedLocation
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper
import java.text.SimpleDateFormat
import kotlinx.android.synthetic.main.fragment_event_detail.*
import pl.norririo.framework.core.extensions.startGoogleMapNavigation
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.mvvm.architecture.liveData.observeEvent
import pl.norririo.library.mvvm.architecture.liveData.observeSkipNull
import pl.norririo.library.photopager.PagerBuilder
import pl.norririo.library.photopager.PhotoPager
import pl.norririo.library.view_utils_library.hideView
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.library.view_utils_library.setVisibilityBoolean
import pl.norririo.library.view_utils_library.showView
import pl.norririo.treespot.appGuide.event.detail.viewData.EventDetailViewEffect
import pl.norririo.treespot.appGuide.event.detail.viewData.EventDetailViewState
import pl.norririo.treespot.appGuide.map2.cumulative.CumulativeMapEntryPoint
import pl.norririo.treespot.appGuide.place.list.recyclerView.PlaceViewHolderManager
import pl.norririo.treespot.appGuideUi.info.ItemDetailInfo
import pl.norririo.treespot.appGuideUi.placeList.PlaceList
import pl.norririo.treespot.coretreespotbridge.extensions.KoinViewModelFactory
import pl.norririo.treespot.coretreespotbridge.extensions.toLatLng
import pl.norririo.treespot.coretreespotbridge.multimedia.ImageSize
import pl.norririo.treespot.guideCommon.cumulativeMap.CumulativeMapPolicy
import pl.norririo.treespot.guideCommon.event.EventDetail
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.item.getItemId
import pl.norririo.treespot.guideCommon.item.putItemId
import pl.norririo.treespot.guideCommon.multimedia.ItemMultimedia
import pl.norririo.treespot.guideCommon.multimedia.filterNoRole
import pl.norririo.treespot.treespotCommon.gallery.GalleryScreen
import pl.norririo.treespot.treespotCommon.gallery.PhotoWithDescription
import pl.norririo.framework.guide.extensions.shareItem
import pl.norririo.treespot.appGuide.R

class EventDetailFragment : Fragment(R.layout.fragment_event_detail) {

    /**
     * Set in onViewCreated from the arguments. The map-info click lambda reads it when clicked,
     * not when it is built, so it still works even though it is wired up before the id is
     * assigned.
     */
    lateinit var itemId: ItemId

    // Shared with the rest of the event detail navigation graph
    val viewModel: EventDetailViewModel by createViewModelLazy(
        EventDetailViewModel::class,
        { findNavController().getViewModelStoreOwner(R.id.feature_event_detail).viewModelStore },
        { KoinViewModelFactory(null, null) }
    )

    /**
     * Lazy so that requireContext runs only once the fragment is attached, which first happens in
     * setupPlaceDetailInfo.
     */
    private val detailInfo by lazy {
        ItemDetailInfo(requireContext())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupInitialViews()
        setupPlaceDetailInfo()
        // The fragment must be opened with a bundle carrying an item id, or this line throws.
        itemId = arguments?.getItemId()!!
        prepareViewModel(itemId)
    }

    /**
     * The load is started before the observers are attached. Both observers are bound to the view
     * lifecycle, so they stop when the view is destroyed.
     */
    private fun prepareViewModel(itemId: ItemId) {
        viewModel.loadEvent(itemId)

        viewModel.stateData.observeSkipNull(viewLifecycleOwner) { renderViewState(it) }
        viewModel.effectData.observeEvent(viewLifecycleOwner) { resolveEffect(it) }
    }

    private fun resolveEffect(effect: EventDetailViewEffect) {
        when (effect) {
            is EventDetailViewEffect.OpenCumulativeMap -> openCumulativeMap(effect.policy)
        }
    }

    private fun openCumulativeMap(policy: CumulativeMapPolicy) =
        CumulativeMapEntryPoint(requireContext()).startWithPolicy(policy)

    /**
     * Email, web and phone entries act through the clicked item itself. The map entry goes through
     * the view model, which answers with an OpenCumulativeMap effect handled in resolveEffect.
     */
    private fun setupPlaceDetailInfo() {
        detailInfo.onEmailInfoClick = { it.writeTo(requireContext()) }
        detailInfo.onMapInfoClick = { viewModel.navigateToCumulativeMap(itemId) }
        detailInfo.onNavigateGMInfoClick = this::navigateByGoogleMaps
        detailInfo.onPhoneInfoClick = { it.openDialer(requireContext(), childFragmentManager) }
        detailInfo.onWwwInfoClick = { it.openInBrowser(requireContext()) }
    }

    private fun navigateByGoogleMaps(userPosition: LatLngAlt, destination: LatLngAlt) {
        requireContext().startGoogleMapNavigation(userPosition.toLatLng(), destination.toLatLng())
    }

    /**
     * Related places snap to the start edge. A row click navigates to the place detail feature
     * with that row's id in a new bundle.
     */
    private fun setupInitialViews() {
        event_related_places.initialize(
            PlaceViewHolderManager(),
            GravitySnapHelper(Gravity.START)
        )
        event_related_places.onRowClickedListener {
            findNavController().navigate(
                R.id.action_eventDetailFragment_to_placeDetailFeature,
                Bundle().putItemId(it.id)
            )
        }
    }

    /**
     * Checks run in order. A state flagged as success but with no event detail falls through to
     * the error and loading checks, and if none of them match, nothing changes.
     */
    private fun renderViewState(viewState: EventDetailViewState) = when {
        viewState.showSuccess && viewState.eventDetail != null -> {
            renderSuccess(viewState, viewState.eventDetail)
        }
        viewState.showError -> renderError()
        viewState.showLoading -> renderLoading()
        else -> Unit
    }

    private fun renderLoading() {
        event_detail_progress.showView()
    }

    /**
     * Only the spinner is hidden, so any content rendered earlier stays on screen.
     */
    private fun renderError() {
        event_detail_progress.hideView()
    }

    private fun renderSuccess(viewState: EventDetailViewState, eventDetail: EventDetail) {
        event_detail_progress.hideView()
        item_detail_name.text = eventDetail.event.name
        // The pattern gives day, abbreviated month and four-digit year, using the default locale.
        // Start and end are joined with a dash.
        val dateFormat = SimpleDateFormat("dd MMM yyyy")
        event_date.text =
            "${dateFormat.format(eventDetail.event.startDate)} - ${dateFormat.format(eventDetail.event.endDate)}"
        eventDetail.description.loadToTextView(event_description)

        event_related_places.setVisibilityBoolean(viewState.showRelatedPlaces)
        event_related_places.submitList(eventDetail.relatedPlaces.toMutableList())
        event_related_places_label.setVisibilityBoolean(viewState.showRelatedPlaces)
        // Guarded because renderImages replaces the pager fragment, which would otherwise restart
        // the photos on every state update.
        if (viewState.reloadMultimedia) renderMultimedia(eventDetail.multimedia)

        val detailItems = detailInfo.getDetailedItems(eventDetail)
        val placementableItems =
            detailInfo.getPlacementableItems(eventDetail, lastCachedLocation)
        // Detail entries come first, followed by the entries that depend on location.
        val infoItems = detailItems + placementableItems
        event_info_pager.setInfoItems(infoItems)

        // The listener is rebound on each success render, so sharing always uses the latest event.
        event_detail_share.onClick {
            eventDetail.event.run {
                context?.shareItem(
                    id.rawValue,
                    name,
                    "example-guide"
                )
            }
        }

        // The distance row is shown only when the state has a distance and the event has a
        // position. It is hidden if either is missing.
        viewState.distanceFromUser?.let { distance ->
            if (!eventDetail.event.hasPosition) {
                item_location_info.hideView()
                return@let
            }
            item_distance_text.text = distance.toStringKmMetres()
            item_location_info.showView()
        } ?: run {
            item_location_info.hideView()
        }
    }

    private fun renderMultimedia(multimedia: List<ItemMultimedia>) {
        // Keeps only scaled image entries with no role, each turned into a medium-size photo with
        // its description.
        val images =
            multimedia.filterNoRole().filterIsInstance<ItemMultimedia.ScaledPhoto.Image>()
                .map { it.getWithDescription(ImageSize.MEDIUM) }
        renderImages(images)
    }

    private fun renderImages(images: List<PhotoWithDescription>) {
        val photos = images.map { it.photo }
        val photoPager: PhotoPager = PagerBuilder()
            .setPlaceholder(R.drawable.no_photo)
            .setScrollable(true, 5000L)
            .build()
        photoPager.load(photos)
        // A replace, not an add, so repeated renders swap the pager instead of stacking copies in
        // the container.
        childFragmentManager.beginTransaction()
            .replace(R.id.event_photo_pager_container, photoPager)
            .commit()
        // A click on any photo opens the gallery with the full list, which keeps the descriptions.
        photoPager.setOnItemClick { startGallery(images) }
    }

    private fun startGallery(images: List<PhotoWithDescription>) {
        GalleryScreen(images).show(requireContext())
    }
}
