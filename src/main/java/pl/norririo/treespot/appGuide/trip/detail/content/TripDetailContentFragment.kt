/*
 * Shows a trip's detail screen and wires its share, GPX download and navigation buttons. Every
 * non-null state from the view model's stateData goes to renderViewState, which hands each part
 * (header, description, photos, places) to its own render method and then records the state in
 * lastState. renderPhotos and renderDescription compare against lastState, so it must be updated
 * only after they run. Storage permission results come back as one-off events. The
 * NavigationDialog's choice is handled in onAttachFragment, which reads the destination from the
 * view model's current state.
 */
package pl.norririo.treespot.appGuide.trip.detail.content

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.core.content.FileProvider
import com.github.coneys.coroutineLocation.provider.lastCachedLocation
import com.github.coneys.coroutineLocation.state.LocationState
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper
import kotlinx.android.synthetic.main.fragment_trip_content.*
import pl.norririo.framework.core.extensions.startGoogleMapNavigation
import pl.norririo.library.android_utils_library.ParentFragmentDelegate
import pl.norririo.library.mvvm.architecture.liveData.observeEvent
import pl.norririo.library.mvvm.architecture.liveData.observeSkipNull
import pl.norririo.library.photo_utils_library.Photo
import pl.norririo.library.photopager.PagerBuilder
import pl.norririo.library.units.distance.Distance
import pl.norririo.library.units.distance.meters
import pl.norririo.library.view_utils_library.hideView
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.library.view_utils_library.showView
import pl.norririo.library.view_utils_library.toast
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.appGuide.base.navGraphViewModel
import pl.norririo.treespot.appGuide.map2.cumulative.CumulativeMapEntryPoint
import pl.norririo.treespot.appGuide.place.list.recyclerView.PlaceViewHolderManager
import pl.norririo.treespot.appGuide.trip.detail.content.dialog.NavigationDialog
import pl.norririo.treespot.appGuide.trip.detail.content.dialog.NavigationResponse
import pl.norririo.treespot.appGuide.trip.detail.content.viewData.TripContentViewState
import pl.norririo.treespot.appGuide.trip.detail.content.viewData.TripViewEffect
import pl.norririo.treespot.appGuide.trip.gpx.GpxSaver
import pl.norririo.treespot.appGuideUi.info.TripDetailInfo
import pl.norririo.treespot.appGuideUi.placeList.PlaceList
import pl.norririo.treespot.coretreespotbridge.extensions.toLatLng
import pl.norririo.treespot.coretreespotbridge.extensions.toLatLngAlt
import pl.norririo.treespot.coretreespotbridge.multimedia.ImageSize
import pl.norririo.treespot.guideCommon.place.Place
import pl.norririo.treespot.guideCommon.trip.Trip
import pl.norririo.treespot.treespotCommon.baseItem.HtmlDescription

class TripDetailContentFragment : Fragment(R.layout.fragment_trip_content) {

    /**
     * Obtained through navGraphViewModel keyed by R.id.feature_trip_detail; its stateData and
     * extStoragePermissionEvent drive everything this fragment shows.
     */
    private val contentViewModel: TripContentViewModel by navGraphViewModel(R.id.feature_trip_detail)
    /**
     * Every navigation out of this screen goes through this port: Google navigation, trip
     * navigation and place detail.
     */
    private val contentPort: TripDetailPort by ParentFragmentDelegate()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initializeRelatedPlacesList()
        initializeClicks()

        // The view is new, so a lastState kept from an earlier view would make renderPhotos and
        // renderDescription skip work and leave the new widgets empty.
        lastState = null
        contentViewModel.stateData.observeSkipNull(viewLifecycleOwner, ::renderViewState)
        // NoPermission only shows the error toast. DownloadGpx saves the points to Downloads, and
        // a null result or any thrown error also ends in the error toast.
        contentViewModel.extStoragePermissionEvent.observeEvent(viewLifecycleOwner) {
            when (it) {
            TripViewEffect.NoPermission ->  {
                        toast(getString(R.string.error_occurred))
                }
                is TripViewEffect.DownloadGpx -> {
                    try {
                        if (GpxSaver.createGpxAndSaveInDownloads(it.points, it.name) != null) {
                            toast(getString(R.string.route_saved_successfully))
                        } else {
                            toast(getString(R.string.error_occurred))
                        }
                    } catch (e: Throwable) {
                        toast(getString(R.string.error_occurred))
                    }
                }
            }
        }

    }

    private fun initializeClicks() {
        // Tapping the distance row asks the port for Google navigation.
        requireView().findViewById<View>(R.id.item_location_info).onClick { contentPort.navigateByGoogle() }
    }

    private fun initializeRelatedPlacesList() {
        with(trip_places_label_recycler_view) {
            initialize(
                placeViewHolderManager = PlaceViewHolderManager(),
                snapHelper = GravitySnapHelper(Gravity.START)
            )
            // A tapped place row opens that place's detail by its id.
            onRowClickedListener {
                contentPort.startPlaceDetail(it.id)
            }
        }
    }

    private fun renderViewState(tripContentViewState: TripContentViewState) {
        renderTrip(tripContentViewState.trip, tripContentViewState.distanceFromUser)
        renderDescription(tripContentViewState.description, item_description_web_view)
        renderPhotos(tripContentViewState.photos)
        renderPlaces(tripContentViewState.places)

        // Set only after the render calls above, which still need the previous state for their
        // comparisons.
        lastState = tripContentViewState
        // Falls back to "trip" as the e-mail subject and GPX file name when the state has no trip.
        val tripName = tripContentViewState.trip?.name ?: "trip"

        // The listeners are replaced on every render, so each click uses the points, name and
        // description of the newest state.
        share_button.onClick {
            val gpxFile = GpxSaver.createGpx(requireContext(), tripContentViewState.points, tripName)
            if (gpxFile != null) {
                // FileProvider.getUriForFile throws unless this authority matches a provider
                // declared for the app.
                val uri = FileProvider.getUriForFile(requireContext(), "pl.norririo.treespot.nadlesnictwogdansk", gpxFile)
                val sendIntent = Intent(Intent.ACTION_SEND).apply {
                    type = "vnd.android.cursor.dir/email"
                    putExtra(Intent.EXTRA_STREAM, uri)
                    putExtra(Intent.EXTRA_SUBJECT, tripName)
                    // Sends the description as plain text, or a null extra when the state has
                    // none.
                    putExtra(Intent.EXTRA_TEXT, tripContentViewState.description?.asString())
                }
                startActivity(Intent.createChooser(sendIntent, getString(R.string.send)))
            } else {
                toast(getString(R.string.error_occurred))
            }
        }

        download_gpx_button.onClick {
            // The result does not return here. It arrives later through extStoragePermissionEvent.
            contentViewModel.checkExternalStoragePermission()
        }

        trip_detail_navigate.onClick {
            // Uses only the last cached fix and never requests a fresh location.
            val currentLocation = lastCachedLocation

            if (currentLocation is LocationState.Success) {
                val location = currentLocation.location.toLatLngAlt()

                // With no trip in this state it only shows the error toast, as the dialog's choice does.
                val tripPosition = tripContentViewState.trip?.position
                    ?: return@onClick toast(getString(R.string.error_occurred))
                // For example, a user 1500 m away gets the dialog, while one 800 m away goes
                // straight to trip navigation.
                val distance = location.distanceToPoint(tripPosition)

                // Farther than 1 km from the trip: let the user choose how to get there
                if (distance > 1000.meters) {
                    NavigationDialog().show(childFragmentManager, "NAVIGATION_DIALOG")
                } else {
                    contentPort.navigateOnTrip()
                }
            } else {
                // With no successful cached location the distance can't be checked, so trip
                // navigation starts directly.
                contentPort.navigateOnTrip()
            }
        }
    }

    /**
     * The callback is set whenever the dialog attaches, including when it is restored after
     * recreation. It reads the destination from the current stateData value, so it does not depend
     * on a state captured by an old click listener.
     */
    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        if (childFragment is NavigationDialog) {
            childFragment.onNavigationSelected = {
                val destination = contentViewModel.stateData.value?.trip?.position
                if (destination != null) {
                    // Responses other than these two do nothing.
                    when (it) {
                        NavigationResponse.GOOGLE_MAPS -> requireContext().startGoogleMapNavigation(destination.toLatLng())
                        NavigationResponse.TO_TRIP_BY_ROUTER -> CumulativeMapEntryPoint(requireContext()).startWithEndNavigationPoint(destination)
                        else -> {}

                    }
                } else {
                    toast(getString(R.string.error_occurred))
                }
            }
        }
    }


    private fun renderPlaces(places: List<Place>) {
        if (places.isNotEmpty()) {
            trip_places_label.showView()
        } else {
            trip_places_label.hideView()
        }
        // Submits a mutable copy, so the adapter does not hold the state's own list.
        trip_places_label_recycler_view.submitList(places.toMutableList())
    }

    private var lastState: TripContentViewState? = null

    private fun renderPhotos(photos: List<Photo>) {
        // When the photo list equals the last rendered one, the pager fragment is not rebuilt or
        // replaced.
        if (lastState?.photos == photos) return
        val pager = PagerBuilder().setScrollable(true, 5000).build<Fragment, Photo>()
        if (photos.isNotEmpty()) {
            trip_pictures_label.showView()
            trip_photo_pager_container.showView()
            pager.load(photos)
            // replace keeps a single pager fragment in the container across renders with different
            // photos.
            childFragmentManager.beginTransaction().replace(R.id.trip_photo_pager_container, pager)
                .commit()
        } else if (photos.isEmpty()) {
            trip_pictures_label.hideView()
            trip_photo_pager_container.hideView()
        }
    }

    private fun renderTrip(trip: Trip?, distanceFromUser: Distance?) {
        // A null trip leaves the header as it was.
        if (trip != null) {
            trip_detail_name.text = trip.name
            trip.getCategoryPhoto(ImageSize.MEDIUM).load(requireContext())
                .loadInto(trip_detail_category_image)
            trip_detail_info.bind(trip.duration, trip.distance)

            // The distance row is shown only when the state has a distance from the user.
            if (distanceFromUser != null) {
                item_distance_text.text = distanceFromUser.toStringKmMetres()
                requireView().findViewById<View>(R.id.item_location_info).showView()
            } else {
                requireView().findViewById<View>(R.id.item_location_info).hideView()
            }
        }
    }

    private fun renderDescription(description: HtmlDescription?, textView: TextView) {
        // A null description leaves whatever the text view already shows.
        if (description != null) {
            // Skips reloading when the description equals the last rendered one.
            if (lastState?.description?.equals(description) == true) return
            description.loadToTextView(textView)
        }
    }
}
