/*
 * Holds what the trip's map should show and a request to open the layer dialog, each as LiveData
 * that a screen observes. The screen feeds content in through onMapContentLoaded and asks for the
 * dialog through openLayerDialog.
 */
package pl.norririo.treespot.appGuide.trip.detail.map

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import pl.norririo.library.lifecycledObject.LifecycledObject
import pl.norririo.library.mvvm.architecture.liveData.postEvent
import pl.norririo.treespot.guideCommon.place.Place
import pl.norririo.treespot.guideCommon.segment.SegmentWithAttribute

/** What the trip's map shows: the trace and the places along it, fitted with [MapContent.paddingPx]. */
class TripMapViewModel : ViewModel() {

    class MapContent(val places: List<Place>, val trace: List<SegmentWithAttribute>, val paddingPx: Int)

    private val mutableContentData = MutableLiveData<MapContent>()
    val contentData: LiveData<MapContent> = mutableContentData

    private val mutableLayerDialogData = MutableLiveData<LifecycledObject<Unit>>()
    val layerDialogData: LiveData<LifecycledObject<Unit>> = mutableLayerDialogData

    /**
     * The request carries no data; observers get it as a LifecycledObject of Unit.
     */
    fun openLayerDialog() = mutableLayerDialogData.postEvent(Unit)

    fun onMapContentLoaded(places: List<Place>, trace: List<SegmentWithAttribute>, paddingPx: Int) {
        // Uses value, so LiveData requires this call on the main thread; each call replaces all
        // three parts of the content at once.
        mutableContentData.value = MapContent(places, trace, paddingPx)
    }
}
