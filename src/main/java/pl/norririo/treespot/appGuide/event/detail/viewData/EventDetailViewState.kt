package pl.norririo.treespot.appGuide.event.detail.viewData

import pl.norririo.library.units.distance.Distance
import pl.norririo.treespot.guideCommon.event.EventDetail

/**
 * The default state shows nothing: every flag is false and there is no event. Results derive new
 * states with copy, so fields they don't set keep their previous values.
 */
data class EventDetailViewState(

    /** Whole event detail
     */
    val eventDetail: EventDetail? = null,

    /** Visibility for success
     */
    val showSuccess: Boolean = false,

    /** Visibility for error info
     */
    val showError: Boolean = false,

    /**
     * Visibility for loading view
     */
    val showLoading: Boolean = false,

    /**
     * Visibility of bottom navigation panel
     */
    val showBottomPanel: Boolean = false,


    /**
     * Visibility of related places
     */
    val showRelatedPlaces: Boolean = false,

    /** Triggers reloading the multimedia
     */
    val reloadMultimedia: Boolean = false,

    /** Distance from current location
     * */
    val distanceFromUser: Distance? = null,

    )
