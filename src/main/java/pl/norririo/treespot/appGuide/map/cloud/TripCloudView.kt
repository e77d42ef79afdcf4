/*
 * Shows a map cloud that lists the trips found at a clicked map point, with one inflated row per
 * trip showing its name. When the user picks a row, the trip is passed to onTripClicked, so that
 * callback should be set before the cloud is shown. bind either fills the cloud and opens it at
 * the clicked point, or empties it and removes the last cloud from the map.
 */
package pl.norririo.treespot.appGuide.map.cloud

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import library.admistad.pl.map_library.Cloud.AbsCloudView
import library.admistad.pl.map_library.Cloud.BaseCloudView
import library.admistad.pl.map_library.ControlledMapView.ControlledMapView

import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.coretreespotbridge.extensions.toLatLng
import pl.norririo.treespot.guideCommon.trip.ClickedTrips
import pl.norririo.treespot.guideCommon.trip.Trip

class TripCloudView(container: FrameLayout) : BaseCloudView<Trip>(container) {

    init {
        setOnItemSelectedListener(
            object : AbsCloudView.OnItemSelectedListener<Trip> {
                override fun onItemSelected(cloud: AbsCloudView.Cloud<Trip>, item: Trip) {
                    // If no callback has been set, the selection is dropped.
                    onTripClicked?.invoke(item)
                }
            }
        )
    }

    override fun prepareView(item: Trip): View {
        val row = inflater.inflate(R.layout.row_cloud_view, null)
        row.findViewById<TextView>(R.id.name).text = item.name
        return row
    }

    override val duration: Long = 0

    var onTripClicked: ((Trip) -> Unit)? = null

    /**
     * A null selection clears the rows and closes the cloud, so a click on empty map space hides a
     * cloud that was open.
     */
    fun bind(clickedTrips: ClickedTrips?, mapView: ControlledMapView) {
        if (clickedTrips != null) {
            setItems(clickedTrips.trips)
            mapView.showCloud(clickedTrips.clickedPoint.toLatLng(), this)
        } else {
            setItems(listOf())
            mapView.removeLastCloud()
        }
    }

    fun removeCloud(mapView: ControlledMapView) {
        mapView.removeLastCloud()
    }

}
